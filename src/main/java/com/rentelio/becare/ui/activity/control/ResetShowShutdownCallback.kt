package com.rentelio.becare.ui.activity.control

/**
 * 重置关机标志回调
 * Reset Shutdown Flag Callback
 * 
 * 职责：重置关机显示状态标志
 * Responsibility: Reset shutdown display state flag
 */
internal class ResetShowShutdownCallback(
    private val activity: ControlActivity
) : () -> Unit {
    override fun invoke() {
        // Only clears the flag; it shows and dismisses nothing itself.
        activity.isShowShutdown = false
    }
}
