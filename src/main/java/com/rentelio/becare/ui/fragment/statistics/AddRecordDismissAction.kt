/*
 * Closes the edit-record sheet dialog it is invoked with, as a reusable function object.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.ui.activity.statistics.EditRecordSheetDialog

internal object AddRecordDismissAction : (EditRecordSheetDialog) -> Unit {
    override fun invoke(dialog: EditRecordSheetDialog) {
        dialog.dismiss()
    }
}
