/*
 * Tracks a Sunday-to-Saturday week that can be stepped back into the past but never beyond the
 * week holding the moment the manager was created. Every move changes one week offset and then
 * rebuilds both the selected week and the week before it from clones of one base calendar, so the
 * base itself never changes. Each week carries its bounds in Unix seconds plus a label in the app
 * language. A move returns null when the rebuilt selection has the same formatDate as the one
 * already held.
 */
package com.rentelio.becare.util

import android.content.Context

import com.rentelio.becare.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 日期管理器，用于计算和管理周日期
 * 特点：只能查看过去，不能查看未来
 */
class WeekDateManager(val context: Context?) {

    // 当前选中的周
    var selectedWeek: WeekBean? = null
        /**
         * Replaced only in getCurrentWeekRange, and only when the newly built week differs from it
         * in formatDate.
         */
        private set

    //上一周的日期范围
    var previousWeek: WeekBean? = null
        private set

    // 当前偏移量，0表示当前周，-1表示上周，以此类推
    private var currentOffset = 0

    // 日历实例，用于计算
    private val calendar: Calendar = Calendar.getInstance().apply {
        // 设置每周开始于周日
        firstDayOfWeek = Calendar.SUNDAY
    }

    // 获取当前周
    val currentWeek: WeekBean?
        get() {
            // Resetting to zero and recomputing means reading this property also moves the
            // selection; the selected week is returned even when the recompute returns null
            // because nothing changed.
            currentOffset = 0
            getCurrentWeekRange()
            return selectedWeek
        }

    /**
     * 移动到上一周
     */
    fun moveToPreviousWeek(): WeekBean? {
        // There is no lower bound, so repeated calls keep going further back.
        currentOffset--
        return getCurrentWeekRange()
    }

    /**
     * 移动到下一周，但不能超过当前周
     */
    fun moveToNextWeek(): WeekBean? {
        // 如果当前偏移量大于等于0，则不能再向后移动（不能查看未来）
        currentOffset = minOf(currentOffset + 1, 0)
        // At offset 0 the offset stays 0 and the same week is rebuilt, so this returns null.
        return getCurrentWeekRange()
    }


    /**
     * 获取当前周日期范围，与已选中的周相同时返回null
     */
    private fun getCurrentWeekRange(): WeekBean? {
        // Built one week before the selection, e.g. offset -1 puts previousWeek at -2; it is
        // refreshed even when null is returned below.
        previousWeek = getWeekDates((calendar.clone() as Calendar).apply {
            add(Calendar.WEEK_OF_YEAR, currentOffset - 1)
        })
        val savedSelectedWeek = getWeekDates((calendar.clone() as Calendar).apply {
            add(Calendar.WEEK_OF_YEAR, currentOffset)
        })
        if (selectedWeek != null && selectedWeek?.formatDate == savedSelectedWeek.formatDate) {
            return null
        }
        selectedWeek = savedSelectedWeek
        // Only offset 0 is marked as the current week.
        selectedWeek?.isCurrent = currentOffset == 0
        return selectedWeek
    }

    /**
     * 根据日历实例获取周日期范围
     */
    private fun getWeekDates(calendar: Calendar): WeekBean {
        // 获取本周的第一天（周日）
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val weekStart = calendar.time

        // 获取本周的最后一天（周六）
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 59)
        val weekEnd = calendar.time

        // 格式化日期为字符串
        val pattern = context?.getString(R.string.week_date_format) ?: "M月d日"
        val locale = context?.let { LanguageUtil.localeFromAppLanguage(it) } ?: Locale.SIMPLIFIED_CHINESE
        val dateFormat = SimpleDateFormat(pattern, locale)
        val startStr = dateFormat.format(weekStart)
        val endStr = dateFormat.format(weekEnd)

        // Bounds are milliseconds divided by 1000, i.e. Unix seconds. The separator is "～" only
        // when the saved language starts with "zh"; a null context or any exception there gives "
        // - ".
        return WeekBean(
            weekStart.time / 1000,
            weekEnd.time / 1000,
            "$startStr${if (runCatching {
                    context?.let { LanguageUtil.getSavedLanguage(it).startsWith("zh") } ?: false
                }.getOrDefault(false)) "～" else " - "}$endStr",
            false
        )
    }

    /**
     * 获取未来某一天的日期
     * @param timeInMillis 基准日期时间戳
     * @param daysToAdd 要添加的天数
     * @param format 日期格式
     * @return 格式化后的日期字符串
     */
    fun getFutureDate(
        timeInMillis: Long,
        daysToAdd: Int,
        format: String = "yyyy-M-d"
    ): String {
        // A fresh calendar keeps the shared base untouched, and a negative daysToAdd moves
        // backwards.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        calendar.add(Calendar.DAY_OF_YEAR, daysToAdd)
        val dateFormat = SimpleDateFormat(format, Locale.getDefault())
        return dateFormat.format(calendar.time)
    }

}
