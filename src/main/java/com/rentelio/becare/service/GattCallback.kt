/*
 * Builds one BluetoothGattCallback per device address and runs each connection through a fixed
 * chain of steps. A successful connect marks the address CONNECTED and asks for an MTU of 256. The
 * MTU reply, whether it succeeds or fails, records the MTU and starts service discovery on
 * serviceScope. Discovery enables notifications on the notify characteristic and then asks for the
 * device status. After that, incoming data goes to broadcastDataUpdate, and each finished write
 * clears isWriting and moves the service's write queue forward.
 */
package com.rentelio.becare.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.util.Log
import com.rentelio.becare.service.BluetoothLeService.ConnectionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One log tag is shared by every message in this file.
 */
private const val TAG = "###!!!BluetoothLeService"

/**
 * The returned object holds deviceAddress, so every state update and listener call it makes is
 * keyed to that address.
 */
@SuppressLint("MissingPermission")
internal fun BluetoothLeService.createGattCallback(deviceAddress: String): BluetoothGattCallback = object : BluetoothGattCallback() {
    // Only the connected branch checks status, so a CONNECTED report with a failing status is
    // handled as a failed connection.
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.i(TAG, "设备 $deviceAddress 连接成功")
                    // 标记为已连接
                    deviceConnectionStates[deviceAddress] = ConnectionState.CONNECTED
                    callback?.onGattConnected(deviceAddress)

                    // 尝试协商MTU
                    try {
                        // The granted size arrives in onMtuChanged, which starts discovery. If
                        // this call throws, only the log runs and nothing in this callback starts
                        // discovery.
                        gatt.requestMtu(256)
                    } catch (e: SecurityException) {
                        Log.e(TAG, "协商MTU时权限错误: ${e.message}")
                    }
                } else {
                    deviceConnectionStates[deviceAddress] = ConnectionState.DISCONNECTED
                    callback?.onGattDisconnected(deviceAddress)
                    try {
                        // A failed connect closes its handle here, while a later disconnect goes
                        // through the service's disconnect instead.
                        gatt.close()
                    } catch (e: SecurityException) {
                        // 忽略
                    }
                }
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                Log.i(TAG, "设备 $deviceAddress 已断开连接，状态码: $status")
                deviceConnectionStates[deviceAddress] = ConnectionState.DISCONNECTED
                callback?.onGattDisconnected(deviceAddress)
                try {
                    // The state map and the listener are updated before this call, so both reflect
                    // the disconnect even when it throws.
                    disconnect(deviceAddress)
                } catch (e: SecurityException) {
                    // 忽略
                }
            }

            else -> {
                // Intermediate states such as connecting or disconnecting are only logged.
                Log.i(TAG, "设备 $deviceAddress ，状态码: $status")
            }
        }
    }

    /**
     * MTU协商回调 - 协商结束后启动服务发现
     */
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // currentMtu is a single service-wide value, so the last device to negotiate wins. If
            // device A gets 256 and then device B gets 185, currentMtu ends at 185, while each
            // device's own entry keeps its own size.
            currentMtu = mtu
            Log.d(TAG, "MTU协商成功，新MTU: $mtu")

            // 更新设备数据
            val deviceData = devicesData[deviceAddress]
            deviceData?.mtu = mtu

            // 启动服务发现
            serviceScope.launch {
                // Both branches start discovery the same way. Nothing is launched when gatt is
                // null.
                gatt?.let {
                    discoverServices(it, deviceAddress)
                }
            }
        } else {
            Log.e(TAG, "MTU协商失败，状态码: $status，使用默认MTU")
            // Without a negotiated MTU the link stays at the BLE minimum of 23.
            currentMtu = 23
            devicesData[deviceAddress]?.mtu = 23
            // 启动服务发现
            serviceScope.launch {
                gatt?.let {
                    discoverServices(it, deviceAddress)
                }
            }
        }
    }

    /**
     * 发现服务
     */
    private suspend fun discoverServices(gatt: BluetoothGatt, deviceAddress: String) {
        try {
            // The Boolean result is ignored, so the outcome shows up only through
            // onServicesDiscovered or an exception here.
            withContext(Dispatchers.Main) {
                gatt.discoverServices()
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "发现服务时权限错误: ${e.message}")
            // Only a permission failure is passed to the listener. Other exceptions are just
            // logged.
            callback?.onPermissionRequired(deviceAddress)
        } catch (e: Exception) {
            Log.e(TAG, "发现服务失败: ${e.message}")
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.i(TAG, "服务发现成功")
            callback?.onGattServicesDiscovered(gatt.device.address)
            enableNotifications(gatt)
        } else {
            Log.w(TAG, "服务发现失败: $status")
        }
    }

    private fun enableNotifications(gatt: BluetoothGatt) {
        try {
            // A missing service returns quietly, unlike a missing characteristic, which is logged.
            val service = gatt.getService(SERVICE_UUID) ?: return
            val characteristic = service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID)

            if (characteristic != null) {
                // Bit test on the property mask. For example, properties 0x12 (READ 0x02 plus
                // NOTIFY 0x10) passes.
                if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                    try {
                        // Both the local subscription and the descriptor write to the peripheral
                        // are needed before onCharacteristicChanged fires.
                        gatt.setCharacteristicNotification(characteristic, true)
                        val descriptor =
                            characteristic.getDescriptor(DESCRIPTOR_UUID)
                        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        gatt.writeDescriptor(descriptor)
                        // The status request is sent right after the descriptor write is queued,
                        // without waiting for onDescriptorWrite.
                        getDeviceStatus(deviceAddress)
                    } catch (e: SecurityException) {
                        Log.e(TAG, "启用通知时权限错误: ${e.message}")
                    } catch (e: Exception) {
                        Log.e(TAG, "启用通知失败: ${e.message}")
                    }
                } else {
                    Log.e(TAG, "特征不支持通知")
                }
            } else {
                Log.e(TAG, "未找到通知特征")
            }
        } catch (e: Exception) {
            // Catches failures from looking up the service or characteristic.
            Log.e(TAG, "启用通知失败: ${e.message}")
        }
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.i(TAG, "读取特征成功")
            // Reads and notifications both go through the same broadcast path.
            broadcastDataUpdate(gatt.device.address, characteristic)
        } else {
            Log.w(TAG, "读取特征失败: $status")
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        Log.i(TAG, "收到特征变化通知")
        broadcastDataUpdate(gatt.device.address, characteristic)
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        // With no gatt or no entry in devicesData, it returns early and leaves isWriting and the
        // queue as they were.
        val address = gatt?.device?.address ?: return
        val deviceData = devicesData[address] ?: return

        // 标记为非写入状态
        deviceData.isWriting = false

        // Both outcomes keep the queue moving, so a failed write does not stall later ones. The
        // failed packet is not retried here.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Each byte is formatted by HexByteFormatter and joined with no separator.
            Log.i(TAG, "数据写入成功：${characteristic?.value?.joinToString("", transform = HexByteFormatter)}")
            // 继续处理队列
            processWriteQueue(deviceAddress)
        } else {
            Log.w(TAG, "数据写入失败，状态码: $status")
            processWriteQueue(deviceAddress)
        }
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        super.onDescriptorWrite(gatt, descriptor, status)
        // The result is only logged, and nothing in this file waits for it.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.i(TAG, "描述符写入成功")
        } else {
            Log.w(TAG, "描述符写入失败，状态码: $status")
        }
    }
}
