/*
 * Stops the LE scanner using the shared scan callback. Nothing happens without a scanner.
 */
package com.rentelio.becare.service

import android.annotation.SuppressLint

/**
 * 立即停止扫描
 */
@SuppressLint("MissingPermission")
public fun BluetoothLeService.stopScanNow() {
    leScanner?.stopScan(scanCallback)
}
