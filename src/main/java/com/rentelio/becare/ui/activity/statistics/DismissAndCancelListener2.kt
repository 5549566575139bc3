/*
 * Closes the alert and then invokes the sheet dialog's nullable cancel listener with that sheet.
 */
package com.rentelio.becare.ui.activity.statistics

import androidx.appcompat.app.AlertDialog

class DismissAndCancelListener2(private val dialog: EditRecordSheetDialog) : (AlertDialog) -> Unit {
    override fun invoke(alert: AlertDialog) {
        alert.dismiss()
        dialog.cancelListener?.invoke(dialog)
    }
}
