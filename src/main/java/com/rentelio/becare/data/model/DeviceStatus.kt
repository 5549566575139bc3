package com.rentelio.becare.data.model

/**
 * 设备状态枚举
 */
enum class DeviceStatus {
    /**
     * OFFLINE is the status every new BreastPumpDevice starts with.
     */
    OFFLINE,   // 离线
    CONNECTED, // 已连接
    CONNECTING // 连接中
}
