/*
 * Writes data to the device's write characteristic and marks the device as busy. A missing
 * characteristic or a rejected write clears the busy flag and reports the failure.
 */
package com.rentelio.becare.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt

/**
 * 写入Characteristic，如果失败则回调onWriteFailed
 */
@SuppressLint("MissingPermission")
internal fun BluetoothLeService.writeCharacteristicOrFail(
    gatt: BluetoothGatt,
    data: ByteArray,
    deviceData: BluetoothLeService.DeviceData,
    deviceAddress: String,
    request: BluetoothLeService.WriteRequest
) {
    val characteristic = gatt.getService(SERVICE_UUID)
        ?.getCharacteristic(WRITE_CHARACTERISTIC_UUID)

    if (characteristic != null) {
        characteristic.value = data

        characteristic.writeType = getPreferredWriteType(characteristic)
        // The flag is set before the write starts. Both failure paths clear it before
        // onWriteFailed, so it stays set only while the stack has accepted a write.
        deviceData.isWriting = true
        if (!gatt.writeCharacteristic(characteristic)) {
            deviceData.isWriting = false
            onWriteFailed(deviceAddress, request)
        }

    } else {
        deviceData.isWriting = false
        onWriteFailed(deviceAddress, request)
    }
}
