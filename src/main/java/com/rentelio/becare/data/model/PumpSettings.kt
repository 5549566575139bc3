/*
 * Pump settings; defaults are power off, suction level 1, cycle mode 0, frequency 50.
 */
package com.rentelio.becare.data.model

data class PumpSettings(
    val isPowerOn: Boolean = false,
    val suctionLevel: Int = 1, // 吸力等级
    val cycleMode: Int = 0, // 循环方式
    val cycleFrequency: Int = 50 // 循环频率
)
