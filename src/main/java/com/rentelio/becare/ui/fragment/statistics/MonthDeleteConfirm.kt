/*
 * Confirm action of the delete dialog: it dismisses the alert first, then hands the captured
 * record to the fragment's toDelete.
 */
package com.rentelio.becare.ui.fragment.statistics

import androidx.appcompat.app.AlertDialog
import com.rentelio.becare.data.model.SuckRecord

class MonthDeleteConfirm(
    private val fragment: StatisticsFragment,
    private val item: SuckRecord
) : (AlertDialog) -> Unit {
    override fun invoke(alert: AlertDialog) {
        alert.dismiss()
        fragment.toDelete(item)
    }
}
