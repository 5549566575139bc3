/*
 * Edit action for a monthly record: it forwards the tapped record unchanged to the fragment's
 * toEdit.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.data.model.SuckRecord

class MonthItemEdit(
    private val fragment: StatisticsFragment
) : (SuckRecord) -> Unit {
    override fun invoke(item: SuckRecord) {
        fragment.toEdit(item)
    }
}
