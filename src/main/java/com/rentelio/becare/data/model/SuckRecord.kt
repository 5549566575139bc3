/*
 * One suction record for a left and right device pair, holding a float value per side plus date
 * and times.
 */
package com.rentelio.becare.data.model

import com.rentelio.becare.util.TimeUtils

/**
 * Every field has a default, so a blank record can be built; only id is mutable.
 */
data class SuckRecord(
    var id: Long = 0L,
    val deviceName: String = "",
    val leftMacAddress: String = "",
    val rightMacAddress: String = "",
    val left: Float = 0.0f,
    val right: Float = 0.0f,
    val date: Long = 0L,
    val endTime: Int = 0,
    val totalTime: Int = 0,
    val createTime: Long = TimeUtils.getCurrentTimeStamp10()
)
