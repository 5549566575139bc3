/*
 * Applies a gear picked by position to the step and refreshes its row, but only when the gear
 * actually changes.
 */
package com.rentelio.becare.ui.fragment.custom

private class SetupRightAdapter3GearSelector(
    private val item: CustomFragment.CustomSteps,
    private val fragment: CustomFragment,
    private val idx: Int
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        if (item.gear != fragment.gears[position]) {
            item.gear = fragment.gears[position]
            fragment.rightAdapter.updateItem(idx)

        }
    }

}
