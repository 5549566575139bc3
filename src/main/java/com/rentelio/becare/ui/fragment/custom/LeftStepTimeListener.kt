/*
 * Time callback that stores the new time on the step and always refreshes row idx in the left
 * adapter.
 */
package com.rentelio.becare.ui.fragment.custom

class LeftStepTimeListener(
    private val item: CustomFragment.CustomSteps,
    private val fragment: CustomFragment,
    private val idx: Int
) : Function1<Long, Unit> {
    override fun invoke(time: Long) {
        item.time = time
        fragment.leftAdapter.updateItem(idx)
    }

}
