/*
 * Supplies a new, empty mutable map from string keys to lists of SuckRecord on each call.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.data.model.SuckRecord

internal object DailyDetailStatsFactory : () -> MutableMap<String, MutableList<SuckRecord>> {
    override fun invoke(): MutableMap<String, MutableList<SuckRecord>> = mutableMapOf()
}
