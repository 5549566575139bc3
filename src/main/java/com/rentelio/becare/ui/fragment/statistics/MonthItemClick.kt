/*
 * Handles a tap on a monthly record by showing a delete confirmation dialog, with
 * MonthDeleteConfirm and MonthDeleteCancel bound to the fragment and the tapped record.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.R
import com.rentelio.becare.data.model.SuckRecord
import com.rentelio.becare.util.AlertDialogUtils

class MonthItemClick(
    private val fragment: StatisticsFragment
) : (SuckRecord) -> Unit {
    override fun invoke(item: SuckRecord) {
        // navigationFlags stops a second dialog from opening while one is pending;
        // MonthDeleteCancel sets it back to false.
        if (!fragment.navigationFlags) {
            fragment.navigationFlags = true
            fragment.context?.let { ctx ->
                val tip = fragment.getString(R.string.custom_delete_tip)
                AlertDialogUtils.showConfirmDialog(
                    ctx,
                    tip,
                    onConfirm = MonthDeleteConfirm(fragment, item),
                    onCancel = MonthDeleteCancel(fragment)
                )
            }
        }
    }
}
