/*
 * Holds a battery level and pumping minutes, overall and per side, for a device identified by MAC.
 */
package com.rentelio.becare.data.model.pro

data class BatteryAmtTimeInfo(
    val battery: Int,           // 电量
    val timeMinutes: Int,       // 吸奶时间（分钟）
    val leftMinutes: Int,
    val rightMinutes: Int,
    val timeTotal: Int = 0,      // 吸奶总时间
    var macAddress:String = ""
) {
    /**
     * Leaves out macAddress. trimMargin strips each line up to its '|'.
     */
    override fun toString(): String {
        return """
                |  电量:      $battery
                |  吸奶时间:   $timeMinutes
                |  左吸奶时间: $leftMinutes
                |  右吸奶时间: $rightMinutes
                |  总时间:    $timeTotal
            """.trimMargin()
    }
}
