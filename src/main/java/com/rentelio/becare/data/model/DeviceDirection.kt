package com.rentelio.becare.data.model

/**
 * 设备方向枚举
 */
enum class DeviceDirection {
    /**
     * UNKNOWN is the direction every new BreastPumpDevice starts with.
     */
    UNKNOWN,    // 未知
    LEFT,       // 左侧
    RIGHT       // 右侧
}
