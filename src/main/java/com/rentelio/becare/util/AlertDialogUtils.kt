/*
 * Each public method inflates its own layout binding, hands its root to create and then fills
 * texts and wires the buttons, so the texts change on a dialog that is already on screen. Buttons
 * dismiss the dialog after running their callback. There are two exceptions: OK in the input
 * dialog with an empty text and a tips text, and the Bluetooth-off confirm button, which leaves
 * closing to its callback.
 */
package com.rentelio.becare.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.rentelio.becare.R
import com.rentelio.becare.databinding.AlertDialogBleOffBinding
import com.rentelio.becare.databinding.AlertDialogConfirm2Binding
import com.rentelio.becare.databinding.AlertDialogConfirmBinding
import com.rentelio.becare.databinding.AlertDialogInputBinding

/**
 * The app's dialogs in its own look. Each returned dialog is already showing; a blank text keeps the layout's own.
 */
object AlertDialogUtils {

    /**
     * The view goes into the window only after show(), because AlertDialog installs its own
     * content when first shown and would replace a view set earlier.
     */
    private fun create(context: Context, view: View, onDismiss: (() -> Unit)?): AlertDialog {
        val alertDialog = AlertDialog.Builder(context, R.style.CustomDialog).create()
        // This runs on every kind of dismiss (a button, back, or dismiss() called from a
        // callback), so onDismiss covers each way of closing.
        alertDialog.setOnDismissListener { onDismiss?.invoke() }
        alertDialog.show()
        alertDialog.window?.setContentView(view)
        return alertDialog
    }

    private fun TextView.setTextOrKeep(text: String?) {
        if (!text.isNullOrBlank()) this.text = text
    }

    /**
     * Title, message and up to two buttons; a button without text is hidden. Either button closes the dialog after
     * its callback.
     */
    fun showAlert(
        context: Context,
        title: String?,
        message: String? = null,
        firstBtnText: String? = null,
        lastBtnText: String? = null,
        onFirstBtnClick: ((AlertDialog) -> Unit)? = null,
        onLastBtnClick: ((AlertDialog) -> Unit)? = null,
        onDismiss: (() -> Unit)? = null
    ): AlertDialog {
        val binding = AlertDialogConfirm2Binding.inflate(LayoutInflater.from(context))
        val alertDialog = create(context, binding.root, onDismiss)
        binding.tvTitle.text = title.orEmpty()
        // Title, message and the first button are hidden when blank, so a one-button alert shows
        // only the last button. That button stays visible and keeps the layout's text when
        // lastBtnText is blank.
        binding.tvTitle.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.tvMessageDialog.text = message.orEmpty()
        binding.tvMessageDialog.visibility = if (message.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.tvCancelDialog.text = firstBtnText.orEmpty()
        binding.tvCancelDialog.visibility = if (firstBtnText.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.tvConfirmDialog.setTextOrKeep(lastBtnText)
        // The callback gets the dialog before it is dismissed, so it can still read or change it;
        // dismiss follows in any case.
        binding.tvCancelDialog.setOnClickListener {
            onFirstBtnClick?.invoke(alertDialog)
            alertDialog.dismiss()
        }
        binding.tvConfirmDialog.setOnClickListener {
            onLastBtnClick?.invoke(alertDialog)
            alertDialog.dismiss()
        }
        return alertDialog
    }

    /**
     * A question with Cancel and OK. OK runs onConfirm, Cancel or the background runs onCancel; both close it.
     */
    fun showConfirmDialog(
        context: Context,
        msg: String,
        cancelText: String? = null,
        confirmText: String? = null,
        onConfirm: ((AlertDialog) -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): AlertDialog {
        val binding = AlertDialogConfirmBinding.inflate(LayoutInflater.from(context))
        // No dismiss listener is passed here, so closing by back runs neither onConfirm nor
        // onCancel.
        val alertDialog = create(context, binding.root, null)
        binding.tvMessageDialog.text = msg
        binding.tvCancelDialog.setTextOrKeep(cancelText)
        binding.tvConfirmDialog.setTextOrKeep(confirmText)
        // Cancel and a tap on vBg share this listener, so both run onCancel and then close.
        val cancel = View.OnClickListener {
            onCancel?.invoke()
            alertDialog.dismiss()
        }
        binding.tvCancelDialog.setOnClickListener(cancel)
        binding.vBg.setOnClickListener(cancel)
        binding.tvConfirmDialog.setOnClickListener {
            onConfirm?.invoke(alertDialog)
            alertDialog.dismiss()
        }
        return alertDialog
    }

    /**
     * A text field filled with preInput. OK with an empty text shows notEmptyTips and keeps the dialog open;
     * otherwise the trimmed text goes to onConfirm and okCallback and the dialog closes.
     */
    fun showInputDialog(
        context: Context,
        title: String,
        message: String,
        preInput: String?,
        cancelText: String? = null,
        confirmText: String? = null,
        notEmptyTips: String? = null,
        onConfirm: ((String, AlertDialog) -> Unit)? = null,
        okCallback: ((AlertDialog, String) -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): AlertDialog {
        val binding = AlertDialogInputBinding.inflate(LayoutInflater.from(context))
        val alertDialog = create(context, binding.root, null)
        binding.tvTitle.text = title
        binding.etInputDialog.hint = message
        binding.etInputDialog.setText(preInput.orEmpty())
        binding.tvCancelDialog.setTextOrKeep(cancelText)
        binding.tvConfirmDialog.setTextOrKeep(confirmText)
        binding.tvCancelDialog.setOnClickListener {
            onCancel?.invoke()
            alertDialog.dismiss()
        }
        binding.tvConfirmDialog.setOnClickListener {
            // The text is trimmed first, so "  " counts as empty. With notEmptyTips null, an empty
            // text is accepted and passed on as "".
            val text = binding.etInputDialog.text.toString().trim()
            if (text.isEmpty() && notEmptyTips != null) {
                ToastUtils.showCustomToast(notEmptyTips)
                return@setOnClickListener
            }
            // onConfirm gets (text, dialog) and okCallback gets (dialog, text). Both run when
            // given, onConfirm first, before the dialog is dismissed.
            onConfirm?.invoke(text, alertDialog)
            okCallback?.invoke(alertDialog, text)
            alertDialog.dismiss()
        }
        return alertDialog
    }

    /**
     * Tells that Bluetooth is off; the confirm button is for opening the Bluetooth settings.
     */
    fun showBleOffAlert(
        context: Context,
        title: String,
        message: String,
        cancelText: String,
        confirmText: String,
        onCancel: ((AlertDialog) -> Unit)?,
        onConfirm: ((AlertDialog) -> Unit)?,
        onDismiss: (() -> Unit)?
    ): AlertDialog {
        val binding = AlertDialogBleOffBinding.inflate(LayoutInflater.from(context))
        val alertDialog = create(context, binding.root, onDismiss)
        // All four texts go through setTextOrKeep, so any blank argument leaves the layout's own
        // wording.
        binding.tvTitle.setTextOrKeep(title)
        binding.tvMessageDialog.setTextOrKeep(message)
        binding.tvCancelDialog.setTextOrKeep(cancelText)
        binding.tvConfirmDialog.setTextOrKeep(confirmText)
        binding.tvCancelDialog.setOnClickListener {
            onCancel?.invoke(alertDialog)
            alertDialog.dismiss()
        }
        // Unlike cancel, confirm does not dismiss. The dialog stays open unless onConfirm closes
        // it, and onDismiss runs only then.
        binding.tvConfirmDialog.setOnClickListener { onConfirm?.invoke(alertDialog) }
        return alertDialog
    }
}
