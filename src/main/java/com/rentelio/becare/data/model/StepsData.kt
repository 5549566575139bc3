/*
 * Data for one saved step, linked to a device by name and MAC address.
 */
package com.rentelio.becare.data.model

import com.rentelio.becare.util.TimeUtils

/**
 * createTime defaults to TimeUtils.getCurrentTimeStamp10(), evaluated at each construction.
 */
data class StepsData(
    val id: Long = 0L,
    val title: String,
    val data: String,
    val name: String,
    val macAddress: String,
    val direction: Int,
    val sort: Int,
    var createTime: Long = TimeUtils.getCurrentTimeStamp10(),
    var isSelected: Boolean = false
)
