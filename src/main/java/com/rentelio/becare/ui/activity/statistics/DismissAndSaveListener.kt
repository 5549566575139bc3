/*
 * Dismisses the alert before asking the sheet dialog to save through its toSave method.
 */
package com.rentelio.becare.ui.activity.statistics

import androidx.appcompat.app.AlertDialog

class DismissAndSaveListener (private val dialog: EditRecordSheetDialog) : (AlertDialog) -> Unit {
    override fun invoke(alert: AlertDialog) {
        alert.dismiss()
        dialog.toSave()
    }
}
