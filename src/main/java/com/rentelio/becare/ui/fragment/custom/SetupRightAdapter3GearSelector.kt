package com.rentelio.becare.ui.fragment.custom

private class SetupRightAdapter3GearSelector(
    private val item: CustomFragment.CustomSteps,
    private val fragment: CustomFragment,
    private val idx: Int
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // Picking the gear already set leaves the item and its row untouched.
        if (item.gear != fragment.gears[p1]) {
            item.gear = fragment.gears[p1]
            fragment.rightAdapter.updateItem(idx)

        }
    }

}
