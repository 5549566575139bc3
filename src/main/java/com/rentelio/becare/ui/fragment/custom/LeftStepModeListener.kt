/*
 * Picker callback that reads the mode at the chosen position and copies it into the left-list step
 * at idx.
 */
package com.rentelio.becare.ui.fragment.custom

class LeftStepModeListener(
    private val fragment: CustomFragment,
    private val item: CustomFragment.CustomSteps,
    private val idx: Int
) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        val mode = fragment.modes[position]
        // Each mode is a map; only its first key (the title) and first value (the command) are
        // used, and an empty map makes first() throw NoSuchElementException.
        if (item.funTitle != mode.keys.first()) {
            item.funTitle = mode.keys.first()
            item.funCmd = mode.values.first()
            fragment.leftAdapter.updateItem(idx)
        }
    }

}
