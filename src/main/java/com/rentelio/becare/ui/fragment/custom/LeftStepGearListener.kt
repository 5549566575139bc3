/*
 * Picker callback that maps the chosen position to an entry of fragment.gears and writes it into
 * the step at index idx of the left list.
 */
package com.rentelio.becare.ui.fragment.custom

class LeftStepGearListener(
    private val item: CustomFragment.CustomSteps,
    private val fragment: CustomFragment,
    private val idx: Int
) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        // Picking the gear the step already has changes nothing and skips the row refresh; the
        // position must be a valid index into gears.
        if (item.gear != fragment.gears[position]) {
            item.gear = fragment.gears[position]
            fragment.leftAdapter.updateItem(idx)
        }
    }

}
