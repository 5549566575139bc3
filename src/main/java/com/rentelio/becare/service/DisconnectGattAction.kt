package com.rentelio.becare.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt

/**
 * 断开指定设备的GATT连接
 */
@SuppressLint("MissingPermission")
internal class DisconnectGattAction(private val service: BluetoothLeService, private val deviceAddress: String) {
    /**
     * Returns the handle it disconnected and closed, or null when the address has no entry; the
     * map is left unchanged.
     */
    suspend operator fun invoke(): BluetoothGatt? {
        val gatt = service.connectedDevices[deviceAddress]
        gatt?.let {
            it.disconnect()
            it.close()
        }
        return gatt
    }
}
