package com.rentelio.becare.service

/**
 * 蓝牙服务回调接口
 *
 * 用于通知蓝牙连接状态、数据接收等事件
 */
interface BluetoothLeServiceCallback {

    /**
     * 发现新设备
     */
    fun onDeviceFound(deviceName: String?, deviceAddress: String)

    /**
     * 扫描失败
     */
    fun onScanFailed(errorCode: Int)

    /**
     * GATT连接成功
     */
    fun onGattConnected(deviceAddress: String)

    /**
     * GATT断开连接
     */
    fun onGattDisconnected(deviceAddress: String)

    /**
     * 发现GATT服务
     */
    fun onGattServicesDiscovered(deviceAddress: String)

    /**
     * 收到设备数据帧
     */
    fun onDataAvailable(deviceAddress: String, frameData: ByteArray)

    /**
     * 蓝牙未启用
     */
    fun onBluetoothDisabled()

    /**
     * 重连失败
     */
    fun onReconnectFailed(deviceAddress: String)

    /**
     * 权限不足
     */
    fun onPermissionRequired(deviceAddress: String? = null)
}
