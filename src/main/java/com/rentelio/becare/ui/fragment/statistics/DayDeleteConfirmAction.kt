/*
 * On confirmation, closes the alert first and then asks the fragment to delete the SuckRecord
 * captured at construction.
 */
package com.rentelio.becare.ui.fragment.statistics

import androidx.appcompat.app.AlertDialog
import com.rentelio.becare.data.model.SuckRecord

internal class DayDeleteConfirmAction(
    private val fragment: StatisticsFragment,
    private val item: SuckRecord,
) : (AlertDialog) -> Unit {
    override fun invoke(alert: AlertDialog) {
        alert.dismiss()
        fragment.toDelete(item)
    }
}
