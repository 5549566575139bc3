/*
 * Replaces the view model's device list with the list passed in, as DevicesListUpdate does.
 */
package com.rentelio.becare.mgr

import com.rentelio.becare.data.model.BreastPumpDevice

/**
 * 断开所有设备，更新设备列表
 * @param data List<BreastPumpDevice> 更新到的新设备列表数据
 */
internal class DisconnectAllDevicesUpdate(private val viewModel: DeviceViewModel,private val data: List<BreastPumpDevice>) {
    operator fun invoke(){
        viewModel._devices.value = data
    }
}
