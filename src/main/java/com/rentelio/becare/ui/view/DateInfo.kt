/*
 * Plain value holding a year, month and day plus a current-month flag.
 */
package com.rentelio.becare.ui.view

data class DateInfo(
    val year: Int,
    val month: Int,
    val day: Int,
    val isCurrentMonth: Boolean
)
