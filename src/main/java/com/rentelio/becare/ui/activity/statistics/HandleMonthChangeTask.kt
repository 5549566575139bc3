/*
 * Defers a suspend call handing the stored month to the sheet dialog.
 */
package com.rentelio.becare.ui.activity.statistics

class HandleMonthChangeTask(private val dialog: EditRecordSheetDialog, private val newMonth: Int) {
    suspend fun run() {
        dialog.handleMonthChange( newMonth)
    }
}
