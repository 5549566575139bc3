/*
 * Hands the given event date strings to the fragment's calendar view.
 */
package com.rentelio.becare.ui.fragment.statistics

/**
 * 应用日视图事件数据 - 辅助方法
 */
internal fun StatisticsFragment.applyDayEvents(events: List<String>) {
    binding.calendarView.setEventDates(events)
}
