/*
 * Handles a mode pick by list position: copies that mode's first title and command into the step,
 * then refreshes that one row.
 */
package com.rentelio.becare.ui.fragment.custom

private class SetupRightAdapter2FunSelector(
    private val fragment: CustomFragment,
    private val item: CustomFragment.CustomSteps,
    private val idx: Int
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val value = fragment.modes[position]
        // Comparing titles alone skips a refresh when the same mode is picked again.
        if (item.funTitle != value.keys.first()) {
            item.funTitle = value.keys.first()
            item.funCmd = value.values.first()
            fragment.rightAdapter.updateItem(idx)
        }
    }

}
