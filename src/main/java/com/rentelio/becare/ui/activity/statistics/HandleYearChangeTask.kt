/*
 * Defers a suspend call handing the stored year to the sheet dialog.
 */
package com.rentelio.becare.ui.activity.statistics

class HandleYearChangeTask(private val dialog: EditRecordSheetDialog, private val newYear: Int) {
    suspend fun run() {
        dialog.handleYearChange( newYear)
    }
}
