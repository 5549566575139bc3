/*
 * Forwards an edit request for the given SuckRecord to the fragment's toEdit method.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.data.model.SuckRecord

internal class DayRecordEditHandler(
    private val fragment: StatisticsFragment,
) : (SuckRecord) -> Unit {
    override fun invoke(item: SuckRecord) {
        fragment.toEdit(item)
    }
}
