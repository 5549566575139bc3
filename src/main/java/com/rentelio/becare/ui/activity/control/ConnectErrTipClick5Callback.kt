package com.rentelio.becare.ui.activity.control

/**
 * 连接错误提示点击5回调
 * Connect Error Tip Click 5 Callback
 * 
 * 职责：显示连接错误提示
 * Responsibility: Display connect error tip
 */
internal class ConnectErrTipClick5Callback(
    private val activity: ControlActivity
) : () -> Unit {
    override fun invoke() {
        // Behaves the same as ConnectErrTipCallback; only the class differs.
        activity.showConnectErrTip()
    }
}
