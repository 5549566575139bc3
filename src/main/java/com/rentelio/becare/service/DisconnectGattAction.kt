package com.rentelio.becare.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt

/**
 * 断开指定设备的GATT连接
 */
@SuppressLint("MissingPermission")
internal class DisconnectGattAction(
    private val service: BluetoothLeService,
    private val deviceAddress: String,
    private val gatt: BluetoothGatt? = service.connectedDevices[deviceAddress]
) {
    /**
     * Returns the handle it disconnected and closed, or null when the address had no entry when
     * the action was made; the map is left unchanged.
     */
    suspend operator fun invoke(): BluetoothGatt? {
        gatt?.let {
            it.disconnect()
            it.close()
        }
        return gatt
    }
}
