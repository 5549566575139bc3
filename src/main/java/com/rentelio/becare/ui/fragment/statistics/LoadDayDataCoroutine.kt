package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.data.model.dao.DailyStats
import com.rentelio.becare.util.TimeUtils
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Extension function to load day data in a coroutine
 */
internal suspend fun StatisticsFragment.loadDayDataCoroutine(data: LinkedHashMap<String, List<DailyStats>>, fragment: StatisticsFragment) {
    // Keys are parsed with the pattern yyyy-M-d, and the result keeps the map's insertion order.
    val keysOfTime = data.keys.map { date ->
        val dateD = TimeUtils.getDateForDateStr(date, "yyyy-M-d")
        binding.calendarView.formatDateForCompare(dateD)
    }
    
    // applyDayEvents always runs on the main dispatcher, whatever dispatcher called this.
    withContext(Dispatchers.Main) {
        applyDayEvents(keysOfTime)
    }
}
