/*
 * Creates a fresh empty mutable map on each call, nesting string-keyed maps of daily stats lists.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.data.model.dao.DailyStats

object MonthDetailStatsInit : () -> MutableMap<String, MutableMap<String, List<DailyStats>>> {
    override fun invoke(): MutableMap<String, MutableMap<String, List<DailyStats>>> {
        return mutableMapOf()
    }
}
