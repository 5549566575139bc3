/*
 * Writes the ScanFailed state, which holds no address, into the view model's device state.
 */
package com.rentelio.becare.mgr

import com.rentelio.becare.data.model.DeviceState

/**
 * 扫描失败，更新设备状态
 */
internal class ScanFailedStateUpdate(private val viewModel: DeviceViewModel) {
    operator fun invoke(){
        viewModel._deviceState.value = DeviceState.ScanFailed
    }
}
