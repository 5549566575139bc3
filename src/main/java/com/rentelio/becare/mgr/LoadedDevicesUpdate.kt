/*
 * Publishes a loaded device list to the view model and clears its loading flag.
 */
package com.rentelio.becare.mgr

import android.util.Log

import com.rentelio.becare.data.model.BreastPumpDevice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载的设备数据，更新设备列表
 */
internal class LoadedDevicesUpdate(private val viewModel: DeviceViewModel) {
    suspend operator fun invoke(deviceList: List<BreastPumpDevice>) {
        Log.i(viewModel.mTag, "loadDevices: 来了")
        // The list is set before the flag turns false, both on the main dispatcher.
        withContext(Dispatchers.Main) {
            viewModel._devices.value = deviceList
            viewModel._loadingAllDevices.value = false
        }
    }
}
