/*
 * Callback that only dismisses the edit-record sheet it is given.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.ui.activity.statistics.EditRecordSheetDialog

object EditSheetDismiss : (EditRecordSheetDialog) -> Unit {
    override fun invoke(dialog: EditRecordSheetDialog) {
        dialog.dismiss()
    }
}
