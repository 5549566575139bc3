/*
 * Reloads the active tab by clearing its cached collections and calling the matching loader; any
 * other tab index does nothing.
 */
package com.rentelio.becare.ui.fragment.statistics

internal fun StatisticsFragment.refreshTabData() {
    when (tabIndex) {
        StatisticsFragment.Tab.DAY -> {
            dailyStats?.clear()
            dailyDetailStats.clear()
            loadDayData()
        }

        StatisticsFragment.Tab.WEEK -> {
            weekStats.clear()
            // With a current week, the arrow, label and data are refreshed; otherwise setWeekData
            // runs and the spinner stops here.
            weekManager.currentWeek
                ?.let {
                    dimNextWeekArrow(it.isCurrent)
                    setCurrentWeek(it.formatDate)
                    loadWeekData()
                    // Non-null result keeps the elvis fallback for a null currentWeek only.
                    true
                } ?: this@refreshTabData.apply {
                setWeekData()
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }

        StatisticsFragment.Tab.MONTH -> {
            monthStats.clear()
            monthDetailStats.clear()
            loadMonthData()
        }

        StatisticsFragment.Tab.YEAR -> {
            loadYearData()
            val date = selectedYear.toString()
            monthData.clear()
            loadYearDetailData(date)
        }

        else -> Unit
    }
}
