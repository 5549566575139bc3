/*
 * Builds a four-byte settings frame and writes it to the pump's write characteristic.
 */
package com.rentelio.becare.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import com.rentelio.becare.data.model.PumpSettings

/**
 * 向吸乳器写入泵参数设置，找不到写特征时返回null
 */
@SuppressLint("MissingPermission")
public fun BluetoothLeService.writePumpSettings(gatt: BluetoothGatt, settings: PumpSettings): Boolean? {
    val writeCharacteristic = gatt.getService(SERVICE_UUID)
        ?.getCharacteristic(WRITE_CHARACTERISTIC_UUID)

    // The result is null if the service or characteristic is missing, and otherwise whether the
    // write started. Suction is clamped to 1–10, so 15 becomes 10. Frequency is clamped to 0–100.
    // The cycle mode is not clamped.
    return if (writeCharacteristic != null) {
        // 构建协议帧
        // 简化实现：发送基本参数（开关、吸力档位、循环模式、循环频率各1字节）
        val data = byteArrayOf(
            (if (settings.isPowerOn) 0x01 else 0x00).toByte(),
            settings.suctionLevel.coerceIn(1, 10).toByte(),
            settings.cycleMode.toByte(),
            settings.cycleFrequency.coerceIn(0, 100).toByte()
        )
        writeCharacteristic.value = data
        gatt.writeCharacteristic(writeCharacteristic)
    } else {
        null
    }
}
