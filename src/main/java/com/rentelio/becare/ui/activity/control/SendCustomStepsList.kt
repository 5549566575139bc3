/*
 * Sends custom steps in list order, waiting 200 ms on the IO dispatcher and then sending on the
 * main thread.
 */
package com.rentelio.becare.ui.activity.control

import com.rentelio.becare.ui.fragment.custom.CustomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ControlActivity.sendCustomStepsListCoroutine(
    data: List<CustomFragment.CustomSteps>,
    deviceAddress: String
) {
    // An empty list sends nothing. Each wait comes before its step, so the first step is delayed
    // too.
    for ((index, value) in data.withIndex()) {
        withContext(Dispatchers.IO) {
            delayForCustomStep()
        }
        withContext(Dispatchers.Main) {
            sendCustomStep(deviceAddress, index, value)
        }
    }
}
