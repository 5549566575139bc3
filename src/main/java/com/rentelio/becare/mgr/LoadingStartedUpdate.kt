/*
 * Sets the view model's loading flag to true; LoadedDevicesUpdate sets it back to false.
 */
package com.rentelio.becare.mgr

/**
 * 加载开始，更新加载中状态
 */
internal class LoadingStartedUpdate(private val viewModel: DeviceViewModel) {
    operator fun invoke(){
        viewModel._loadingAllDevices.value = true
    }
}
