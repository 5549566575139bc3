/*
 * Immutable snapshot of a device's settings: power, mode, overall and per-side strength, position
 * mode and mute flag.
 */
package com.rentelio.becare.data.model.pro

data class DeviceAmtRunStatus(
    val powerState: Int,        // 开关状态
    val mode: Int,              // 运行模式
    val strength: Int,          // 力度档位
    val leftStrength: Int,      // 左侧力度档位
    val rightStrength: Int,     // 右侧力度档位
    val positionMode: Int,      // 位置模式
    val mute: Int               // 是否静音
) {
    /**
     * Prints one field per line. trimMargin removes the indentation through each '|', so every
     * line begins with two spaces.
     */
    override fun toString(): String {
        return """
                |  开关状态: $powerState
                |  运行模式: $mode
                |  力度:    $strength
                |  左力度:   $leftStrength
                |  右力度:  $rightStrength
                |  运行状态: $positionMode
                |  声音: $mute
            """.trimMargin()
    }
}
