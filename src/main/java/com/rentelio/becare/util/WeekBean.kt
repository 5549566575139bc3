package com.rentelio.becare.util

/**
 * One week as WeekDateManager builds it: start and end in epoch seconds, the label shown for it,
 * and whether it is the present week.
 */
data class WeekBean(
    val startDate: Long,
    val endDate: Long,
    val formatDate: String,
    var isCurrent: Boolean
)
