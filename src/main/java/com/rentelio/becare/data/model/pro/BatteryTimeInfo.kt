/*
 * Holds a battery level and pumping minutes, with an optional total and MAC.
 */
package com.rentelio.becare.data.model.pro

// 电量与吸奶时间
data class BatteryTimeInfo(
    val battery: Int,           // 电量
    val timeMinutes: Int,      // 吸奶时间（分钟）
    val timeTotal: Int = 0,      // 吸奶总时间
    var macAddress:String = ""
) {
    /**
     * Prints only battery and time. timeTotal and macAddress are omitted.
     */
    override fun toString(): String {
        return """
                |  电量: $battery
                |  吸奶时间: $timeMinutes
            """.trimMargin()
    }
}
