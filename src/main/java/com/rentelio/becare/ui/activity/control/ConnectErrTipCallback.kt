package com.rentelio.becare.ui.activity.control

/**
 * 连接错误提示回调
 * Connect Error Tip Callback
 * 
 * 职责：显示设备连接错误提示
 * Responsibility: Display device connection error tip
 */
internal class ConnectErrTipCallback(
    private val activity: ControlActivity
) : () -> Unit {
    override fun invoke() {
        // Handed to connectToDevice from the device popup to show the error tip.
        activity.showConnectErrTip()
    }
}
