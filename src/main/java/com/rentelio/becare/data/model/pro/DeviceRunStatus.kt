/*
 * Immutable snapshot of a device's state: power, mode, per-side strength, operation state and
 * night-light switch.
 */
package com.rentelio.becare.data.model.pro

// 设备运行状态相关
data class DeviceRunStatus(
    val powerState: Int,        // 开关状态
    val mode: Int,              // 运行模式
    val leftStrength: Int,      // 左侧力度档位
    val rightStrength: Int,     // 右侧力度档位
    val operationState: Int,    // 运行状态
    val nightLight: Int         // 夜灯开关
) {
    /**
     * Prints every field on its own line. trimMargin strips the indentation up to '|'.
     */
    override fun toString(): String {
        return """
                |  开关状态: $powerState
                |  运行模式: $mode
                |  左力度:  $leftStrength
                |  右力度:  $rightStrength
                |  运行状态: $operationState
                |  夜灯开关: $nightLight
            """.trimMargin()
    }
}
