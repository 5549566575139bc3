/*
 * Suspendable action that, once invoked, sets the view model's device list to the list given at
 * construction.
 */
package com.rentelio.becare.mgr

import com.rentelio.becare.data.model.BreastPumpDevice
import kotlinx.coroutines.CoroutineScope

class UpdateDeviceStatus1(
    private val viewModel: DeviceViewModel,
    private val data: List<BreastPumpDevice>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Replaces the whole list rather than merging into the current one.
        viewModel._devices.value = data
    }
}
