/*
 * Time callback that stores the new time on the step and always refreshes row idx in the right
 * adapter.
 */
package com.rentelio.becare.ui.fragment.custom

class RightStepTimeListener(
    private val item: CustomFragment.CustomSteps,
    private val fragment: CustomFragment,
    private val idx: Int
) : Function1<Long, Unit> {
    override fun invoke(time: Long) {
        item.time = time
        fragment.rightAdapter.updateItem(idx)
    }

}
