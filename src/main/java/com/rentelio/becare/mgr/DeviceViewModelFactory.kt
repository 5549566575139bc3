/*
 * Creates one DeviceViewModel lazily on first request and returns that same instance to every
 * caller.
 */
package com.rentelio.becare.mgr

import com.rentelio.becare.MyApp

object DeviceViewModelFactory {
    private val sharedViewModel: DeviceViewModel by lazy {
        DeviceViewModel(MyApp.getInstance()) // 应用级 Context
    }

    fun getSharedInstance(): DeviceViewModel {
        return sharedViewModel
    }
}
