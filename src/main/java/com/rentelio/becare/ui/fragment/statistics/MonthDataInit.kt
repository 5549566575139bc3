/*
 * Creates a fresh empty mutable map on each call, nesting string-keyed maps of monthly stats
 * lists.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.data.model.dao.MonthlyStats

object MonthDataInit : () -> MutableMap<String, MutableMap<String, List<MonthlyStats>>> {
    override fun invoke(): MutableMap<String, MutableMap<String, List<MonthlyStats>>> {
        return mutableMapOf()
    }
}
