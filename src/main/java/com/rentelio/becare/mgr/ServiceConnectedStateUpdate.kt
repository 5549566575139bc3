/*
 * Writes the ServiceConnectedSuccessfully state, which holds no address, into the view model's
 * device state.
 */
package com.rentelio.becare.mgr

import com.rentelio.becare.data.model.DeviceState

/**
 * 服务连接成功，更新设备连接状态
 */
internal class ServiceConnectedStateUpdate(private val viewModel: DeviceViewModel) {
    operator fun invoke(){
        viewModel._deviceState.value = DeviceState.ServiceConnectedSuccessfully
    }
}
