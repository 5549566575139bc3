package com.rentelio.becare.ui.activity.control

/**
 * 连接错误提示点击6回调
 * Connect Error Tip Click 6 Callback
 * 
 * 职责：显示连接错误提示
 * Responsibility: Display connect error tip
 */
internal class ConnectErrTipClick6Callback(
    private val activity: ControlActivity
) : () -> Unit {
    override fun invoke() {
        // Identical to ConnectErrTipClick5Callback; both only call showConnectErrTip.
        activity.showConnectErrTip()
    }
}
