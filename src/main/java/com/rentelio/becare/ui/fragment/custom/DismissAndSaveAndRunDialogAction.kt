/*
 * Dialog callback that dismisses the AlertDialog it receives, then calls the fragment's
 * toSaveAndRun, in that order.
 */
package com.rentelio.becare.ui.fragment.custom

import androidx.appcompat.app.AlertDialog

class DismissAndSaveAndRunDialogAction(
    private val fragment: CustomFragment,
) :
    Function1<AlertDialog, Unit> {
    override fun invoke(dialog: AlertDialog) {
        dialog.dismiss()
        fragment.toSaveAndRun()
    }

}
