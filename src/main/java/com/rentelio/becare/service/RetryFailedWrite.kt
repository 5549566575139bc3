/*
 * Handles a failed write after a 200 ms pause. Requests flagged errResend are logged in hex and
 * queued again, and then queue processing for the device resumes.
 */
package com.rentelio.becare.service

import android.annotation.SuppressLint
import android.util.Log
import kotlinx.coroutines.delay

@SuppressLint("MissingPermission")
internal suspend fun BluetoothLeService.retryFailedWrite(request: BluetoothLeService.WriteRequest, deviceAddress: String) {
    delay(200)

    // 只有自定义发送（errResend）才需要失败后重试
    if (request.errResend) {
        Log.e("###!!!BluetoothLeService", "onWriteFailed: 自定义发送失败：${request.data.joinToString("", transform = HexByteFormatter)}")
        // The request goes to the back of the queue, behind requests already waiting. Nothing is
        // added if the device has no entry.
        devicesData[deviceAddress]?.writeQueue?.add(request)
    }

    // 继续处理队列
    processWriteQueue(deviceAddress)
}
