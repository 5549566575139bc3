/*
 * Dialog callback for a name edit: it closes the dialog, stores the text in the view model under
 * the fragment's position, and then shows it in the title view.
 */
package com.rentelio.becare.ui.fragment.custom

import androidx.appcompat.app.AlertDialog

class SaveEditedNameDialogAction(
    private val fragment: CustomFragment,
) :
    Function2<AlertDialog, String, Unit> {
    override fun invoke(alert: AlertDialog, text: String) {
        alert.dismiss()
        fragment.customViewModel.setFragmentData(fragment.positionFragment, text)
        fragment.binding.tvTitle.text = text
    }
}
