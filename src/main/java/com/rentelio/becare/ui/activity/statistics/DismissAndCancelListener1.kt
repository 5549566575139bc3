/*
 * Dismisses the alert, then hands the sheet dialog to its cancel listener, skipped when null.
 */
package com.rentelio.becare.ui.activity.statistics

import androidx.appcompat.app.AlertDialog

class DismissAndCancelListener1(private val dialog: EditRecordSheetDialog) : (AlertDialog) -> Unit {
    override fun invoke(alert: AlertDialog) {
        alert.dismiss()
        dialog.cancelListener?.invoke(dialog)
    }
}
