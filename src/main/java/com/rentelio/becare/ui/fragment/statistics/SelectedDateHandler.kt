/*
 * Stores a picked date in the fragment as a yyyy-M-d string, shows it long-formatted in both
 * day-date labels, then reloads day data.
 */
package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.util.TimeUtils
import java.util.Date
import unnamed.AppLocaleDateFormatter

internal class SelectedDateHandler(
    private val fragment: StatisticsFragment,
) : (Date) -> Unit {
    override fun invoke(date: Date) {
        fragment.selectedDate = TimeUtils.dateFormat(date, "yyyy-M-d")
        // Without mContext the labels stay unchanged, but setDayData still runs.
        fragment.mContext?.let { context ->
            fragment.binding.tvDayDate.text = AppLocaleDateFormatter.format(context, date.time, AppLocaleDateFormatter.DateType.LONG)
            fragment.binding.tvDayDateFixed.text = fragment.binding.tvDayDate.text
        }
        fragment.setDayData()
    }
}
