/*
 * Asks the user to confirm deleting a day record, wiring confirm and cancel actions back to the
 * fragment, with navigationFlags guarding against stacked dialogs.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.R
import com.rentelio.becare.data.model.SuckRecord
import com.rentelio.becare.util.AlertDialogUtils

internal class DayRecordDeleteHandler(
    private val fragment: StatisticsFragment,
) : (SuckRecord) -> Unit {
    override fun invoke(item: SuckRecord) {
        // A set flag means a dialog is already pending, so further taps are ignored.
        if (fragment.navigationFlags) return
        // Set before the dialog opens; the cancel action clears it again.
        fragment.navigationFlags = true
        val context = fragment.context ?: return
        AlertDialogUtils.showConfirmDialog(
            context = context,
            msg = fragment.getString(R.string.custom_delete_tip),
            onConfirm = DayDeleteConfirmAction(fragment, item),
            onCancel = DayDeleteCancelAction(fragment),
        )
    }
}
