package com.rentelio.becare.ui.activity.control

import kotlinx.coroutines.delay

/**
 * 延迟200毫秒后重置导航栏
 * Reset navigation flags after a 200 ms delay
 */
internal class ResetNavigationFlagsAction(
    private val activity: ControlActivity
) {
    suspend fun run() {
        // delay suspends without blocking; if the coroutine is cancelled during it, the reset is
        // skipped.
        delay(200)
        activity.setNavigationFlags(false)
    }
}
