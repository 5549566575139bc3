/*
 * Writes a Disconnected state carrying the given device address into the view model's device
 * state.
 */
package com.rentelio.becare.mgr

import com.rentelio.becare.data.model.DeviceState

/**
 * 断开连接，更新设备连接状态
 */
internal class DisconnectedStateUpdate(private val viewModel: DeviceViewModel,private val deviceAddress: String) {
    operator fun invoke(){
        viewModel._deviceState.value = DeviceState.Disconnected(deviceAddress)
    }
}
