/*
 * Dialog callback that dismisses the AlertDialog it receives, then calls the fragment's toSave.
 */
package com.rentelio.becare.ui.fragment.custom

import androidx.appcompat.app.AlertDialog

class DismissAndSaveDialogAction(
    private val fragment: CustomFragment,
) :
    Function1<AlertDialog, Unit> {
    override fun invoke(dialog: AlertDialog) {
        dialog.dismiss()
        fragment.toSave()
    }

}
