/*
 * Shows a help dialog whose only actions close it, since both the OK text and the background view
 * dismiss it. The dialog is returned so the caller can keep it or dismiss it.
 */
package com.rentelio.becare.util

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.rentelio.becare.R

object AlertDialogHelpUtils {
    fun show(context: Context): AlertDialog {
        val alertDialog = AlertDialog.Builder(context, R.style.CustomDialog).create()
        alertDialog.show()

        val view = View.inflate(context, R.layout.alert_dialog_connect_help, null)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        val vBg = view.findViewById<View>(R.id.v_bg)

        vBg.setOnClickListener {
            alertDialog.dismiss()
        }

        tvOk.setOnClickListener {
            alertDialog.dismiss()
        }

        // Puts the inflated layout into the dialog's window after it is shown.
        alertDialog.window?.setContentView(view)

        return alertDialog
    }
}
