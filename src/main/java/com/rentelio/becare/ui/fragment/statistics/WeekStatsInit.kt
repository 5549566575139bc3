/*
 * Creates a fresh empty mutable map on each call, mapping strings to insertion-ordered
 * LinkedHashMaps of week stats lists.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.data.model.dao.WeekStats
import java.util.LinkedHashMap

object WeekStatsInit : () -> MutableMap<String, LinkedHashMap<String, List<WeekStats>>> {
    override fun invoke(): MutableMap<String, LinkedHashMap<String, List<WeekStats>>> {
        return mutableMapOf()
    }
}
