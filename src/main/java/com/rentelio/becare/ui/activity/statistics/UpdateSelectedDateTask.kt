/*
 * Defers a suspend call that refreshes the sheet dialog's selected-date text.
 */
package com.rentelio.becare.ui.activity.statistics

class UpdateSelectedDateTask(private val dialog: EditRecordSheetDialog) {
    suspend fun run() {
        dialog.updateSelectedDateTextView()
    }
}
