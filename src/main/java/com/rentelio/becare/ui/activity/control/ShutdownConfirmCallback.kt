package com.rentelio.becare.ui.activity.control

import androidx.appcompat.app.AlertDialog

/**
 * 关机确认回调
 * Shutdown Confirm Callback
 * 
 * 职责：处理关机确认操作
 * Responsibility: Handle shutdown confirm operation
 */
internal class ShutdownConfirmCallback(
    private val activity: ControlActivity
) : (AlertDialog) -> Unit {
    /**
     * 处理关机确认
     * Handle shutdown confirm
     * 
     * @param alert 提示对话框
     */
    override fun invoke(alert: AlertDialog) {
        // Dismissed before shutdown is called, so the dialog is already closed whatever shutdown
        // then does.
        alert.dismiss()
        activity.shutdown()
    }
}
