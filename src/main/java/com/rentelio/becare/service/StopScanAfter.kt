/*
 * Waits the given milliseconds, then stops the scan only if it is still running.
 */
package com.rentelio.becare.service

import android.annotation.SuppressLint
import kotlinx.coroutines.delay

/**
 * 在指定延迟后停止扫描
 */
@SuppressLint("MissingPermission")
internal suspend fun BluetoothLeService.stopScanAfter(duration: Long) {
    delay(duration)
    if (scanning) {
        stopScan()
    }
}
