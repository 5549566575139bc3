/*
 * Runs when the delete confirmation is cancelled, clearing the fragment's navigationFlags so
 * another delete dialog can be opened.
 */
package com.rentelio.becare.ui.fragment.statistics

internal class DayDeleteCancelAction(
    private val fragment: StatisticsFragment,
) : () -> Unit {
    override fun invoke() {
        resetNavigationFlags()
    }

    private fun resetNavigationFlags() {
        fragment.navigationFlags = false
    }
}
