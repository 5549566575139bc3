/*
 * Receives BLE scan events and passes every result that has a device to the service's found-device
 * broadcast. Single and batched results take the same path. Scan failures are only logged, except
 * a scan that has already started.
 */
package com.rentelio.becare.service

import android.annotation.SuppressLint
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.util.Log

internal class ScanResultCallback(private val service: BluetoothLeService) : ScanCallback() {
    @SuppressLint("MissingPermission", "HardwareIds")
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        super.onScanResult(callbackType, result)
        // Results without a device are dropped quietly.
        val device = result.device ?: return
        service.broadcastDeviceFound(device)
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    override fun onBatchScanResults(results: List<ScanResult>) {
        super.onBatchScanResults(results)
        // Each entry in a batch is handled like a single result. A null device skips only that
        // entry.
        results.forEach { result ->
            val device = result.device ?: return@forEach
            service.broadcastDeviceFound(device)
        }
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        when (errorCode) {
            // This is the only error code that reaches the service callback. Every other code is
            // logged and goes no further.
            ScanCallback.SCAN_FAILED_ALREADY_STARTED -> {
                Log.e("###!!!BluetoothLeService", "扫描失败2：已有扫描在进行中")
                // 扫描已经在进行中
                service.callback?.onScanFailed(errorCode)
            }
            ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                Log.e("###!!!BluetoothLeService", "扫描失败2：应用注册失败")
            }
            ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> {
                Log.e("###!!!BluetoothLeService", "扫描失败2：内部错误")
            }
            ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> {
                Log.e("###!!!BluetoothLeService", "扫描失败2：功能不支持")
            }
            else -> {
                // Codes that are not listed are logged as raw numbers.
                Log.e("###!!!BluetoothLeService", "扫描失败2，错误码: $errorCode")
            }
        }
    }
}
