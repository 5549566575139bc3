/*
 * Clears the sheet dialog's navigationFlags each time this no-argument function is invoked.
 */
package com.rentelio.becare.ui.activity.statistics

class ResetNavigationFlagAction(private val dialog: EditRecordSheetDialog) : () -> Unit {
    override fun invoke() {
        dialog.navigationFlags = false
    }
}
