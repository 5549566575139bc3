/*
 * Clears navigationFlags on cancel so a later item tap can open the dialog again.
 */
package com.rentelio.becare.ui.fragment.statistics

class MonthDeleteCancel(
    private val fragment: StatisticsFragment
) : () -> Unit {
    override fun invoke() {
        fragment.navigationFlags = false
    }
}
