/*
 * Waits 300 milliseconds inside the calling coroutine, then reloads the device run info.
 */
package com.rentelio.becare.ui.activity.control

import kotlinx.coroutines.delay

internal suspend fun ControlActivity.reloadDeviceRunInfoAfterDelay() {
    delay(300L)
    reloadDeviceRunInfo()
}
