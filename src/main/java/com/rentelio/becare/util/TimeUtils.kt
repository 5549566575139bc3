/*
 * Stateless helpers that turn date strings, timestamps and second or minute counts into values and
 * display text, and tell whether a locale writes the hour padded or in 24-hour form. Date parsing
 * and millisecond formatting go to the utilcode TimeUtils, while the other methods build a new
 * SimpleDateFormat, DateFormat or Calendar on every call, so nothing is kept between calls. The
 * two locale checks read the SHORT time pattern and fall back to fallbackToDefaultSDF when that
 * formatter is not a SimpleDateFormat.
 */
package com.rentelio.becare.util

import android.content.Context
import com.rentelio.becare.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 时间处理
 */
object TimeUtils {
    /** The date pattern records are edited and keyed with, e.g. 2025-03-07. */
    const val dateFormat = "yyyy-MM-dd"

    /**
     * Builds a new formatter on each call using the default locale, so month and weekday names
     * follow the device language.
     */
    fun dateFormat(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)


    /**
     * 将时间戳转换为指定格式的时间字符串
     *
     * @param millis
     *          毫秒时间戳
     * @param format
     *          时间格式
     * @return 指定格式的时间字符串
     */
    fun millisFormat(millis: Long, format: String): String {
        return com.blankj.utilcode.util.TimeUtils.millis2String(millis, format)
    }

    fun getDateForDateStr(dateStr: String, format: String): Date {
        return com.blankj.utilcode.util.TimeUtils.string2Date(dateStr, format)
    }

    /**
     * 获取时间戳
     * 10位秒
     * 默认格式 "yyyy-MM-dd"
     *
     * @param date 字符串日期
     * @return 转换成功时为秒数，否则为原始结果
     */

    fun getTimeStamp10(date: String, pattern: String = "yyyy-MM-dd"): Long {
        // 使用string2Millis方法将日期字符串转换为毫秒数
        val millis = com.blankj.utilcode.util.TimeUtils.string2Millis(date, pattern)
        // 将毫秒数转换为秒数
        if (millis > 0) {
            // Whole seconds are kept and the remainder is dropped, e.g. 1741305600123 becomes
            // 1741305600; a result that is not positive is returned without dividing.
            return millis / 1000
        } else {
            return millis
        }
    }

    /**
     * 获取时间戳
     * 13位 毫秒
     * 格式 "yyyy-MM-dd"
     *
     * @param date 字符串日期
     * @return 毫秒时间戳
     */
    fun getTimeStamp13(date: String): Long {
        // 使用string2Millis方法将日期字符串转换为毫秒数
        return com.blankj.utilcode.util.TimeUtils.string2Millis(date, "yyyy-MM-dd")
    }

    /**
     * 获取当前时间戳 10位
     *
     * @return 当前秒数
     */
    fun getCurrentTimeStamp10(): Long {
        // 获取当前时间的毫秒数
        val millis = System.currentTimeMillis()
        // 将毫秒数转换为秒数
        return millis / 1000
    }

    /**
     * 获取当前时间戳
     * 13位 毫秒
     *
     * @return 当前毫秒数
     */
    fun getCurrentTimeStamp13(): Long {
        // 获取当前时间的毫秒数
        return System.currentTimeMillis()
    }


    /**
     * 将秒数换算成分钟数，并格式化为两位数的字符串
     *
     * @param seconds 秒数
     * @return 格式化后的分钟数字符串
     */
    fun formatMinutes(seconds: Int): String {
        // Integer division with no cap at 59, e.g. 125 gives 2 ("02") and 6000 gives 100 ("100").
        val minutes = seconds / 60
        // Locale.US keeps ASCII digits whatever the device locale is.
        return String.format(Locale.US, "%02d", minutes)
    }

    /**
     * 格式化秒钟数为两位数的字符串
     *
     * @param seconds 秒钟数
     * @return 格式化后的秒钟数字符串
     */
    fun formatSeconds(seconds: Int): String {
        // Gives only the seconds part of the minute, e.g. 125 gives 5, which is padded to "05".
        val remainingSeconds = seconds % 60
        return String.format(Locale.US, "%02d", remainingSeconds)
    }

    /**
     * 格式化分钟数和秒钟数为mm:ss格式的字符串
     *
     * @param totalSeconds 总秒钟数
     * @param isLessOne    分钟数是否补零为两位
     * @return 格式化后的mm:ss格式字符串
     */
    fun formatMinutesAndSeconds(totalSeconds: Int, isLessOne: Boolean = true): String {
        // Minutes are not folded into hours, e.g. 3725 gives "62:05".
        val minutes = totalSeconds / 60
        val remainingSeconds = totalSeconds % 60
        // When isLessOne is false only the seconds are padded, e.g. 65 gives "1:05".
        return if (isLessOne) {
            String.format(Locale.US, "%02d:%02d", minutes, remainingSeconds)
        } else {
            // 分钟数不补零，秒钟数为两位
            String.format(Locale.US, "%d:%02d", minutes, remainingSeconds)
        }
    }

    /**
     * 将分钟数转换为本地化时间格式的字符串
     *
     * @param totalMinutes 总分钟数
     * @return 转换后的本地化时间格式字符串
     */
    fun formatMinutesToLocalizedTime(totalMinutes: Int, appLocale: Locale): String {
        // For example 615 gives 10 hours and 15 minutes.
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60

        // 使用Calendar设置当天的时和分
        val calendar = Calendar.getInstance()
        // The Calendar is lenient, so hours above 23 roll into the next day, e.g. 1500 minutes
        // shows as 1:00.
        calendar.set(Calendar.HOUR_OF_DAY, hours)
        calendar.set(Calendar.MINUTE, minutes)
        // Seconds and milliseconds are cleared so that the Date is exactly that minute of today.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val date = calendar.time

        // 获取本地化的时间格式
        val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, appLocale)

        // Both Calendar and DateFormat use the default time zone, so the hour comes back
        // unchanged, e.g. 615 shows as "10:15 AM" for en_US and "10:15" for de.
        return timeFormat.format(date)
    }

    /**
     * 检查给定的Locale的时间格式中小时是否补零（包含HH或hh）。
     *
     * @param appLocale 要检查的Locale
     * @return 如果小时补零，则返回true；否则返回false
     */
    fun isHourLeadingZero(appLocale: Locale): Boolean {
        val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, appLocale)
        // A safe cast gives null when the factory returns some other DateFormat subclass, and the
        // hard-coded fallback pattern is then used instead.
        val sdf: SimpleDateFormat? = timeFormat as? SimpleDateFormat

        // 使用安全调用和Elvis操作符来处理可能的null值
        val pattern = sdf?.toPattern() ?: fallbackToDefaultSDF(appLocale).toPattern()

        // 检查模式中是否包含HH或hh
        return pattern.contains("HH") || pattern.contains("hh")
    }

    /**
     * Returns true when the pattern has neither "h" nor "a", e.g. "HH:mm" gives true and "h:mm a"
     * gives false.
     */
    fun is24HourFormat(appLocale: Locale): Boolean {
        val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, appLocale)
        val sdf: SimpleDateFormat? = timeFormat as? SimpleDateFormat

        // 使用安全调用和Elvis操作符来处理可能的null值
        val pattern = sdf?.toPattern() ?: fallbackToDefaultSDF(appLocale).toPattern()

        // 检查模式中是否包含h或a
        // 如果包含，则不是24小时制；否则，是24小时制
        return !pattern.contains("h") && !pattern.contains("a")
    }

    /**
     * 根据语言环境的语言部分返回默认的SimpleDateFormat对象。
     *
     * @param locale 要检查的Locale
     * @return 默认的SimpleDateFormat对象
     */
    private fun fallbackToDefaultSDF(locale: Locale): SimpleDateFormat {
        // 使用 when 表达式
        return when (locale.language) {
            "en" -> {
                // Among English locales only the country GB gets a padded 24-hour clock, and the
                // rest get "h:mm a".
                if (locale.country == "GB") {
                    SimpleDateFormat("HH:mm", locale)
                } else {
                    SimpleDateFormat("h:mm a", locale)
                }
            }

            "zh" -> SimpleDateFormat("H:mm", locale)
            "de", "fr", "es" -> SimpleDateFormat("HH:mm", locale)
            else -> SimpleDateFormat("H:mm", locale)  // 默认使用24小时制
        }
    }

    /**
     * 将毫秒转换为分钟和秒钟的字符串
     *
     * @param millis 毫秒数
     * @return 分钟和秒钟的字符串
     */
    fun formatMillisToMMSS(millis: Long): String {
        // Whole hours are dropped, e.g. 3725000 ms gives 62 minutes mod 60 = 2 and 5 seconds, so
        // "02:05".
        val seconds = millis / 1000 % 60
        val minutes = millis / 1000 / 60 % 60
        // Unlike the other formatters, no locale is passed here, so the digits follow the default
        // locale.
        return String.format("%02d:%02d", minutes, seconds)
    }


    /**
     * 获取格式化后的时间
     *
     * 默认使用Date()获取当前日期和时间
     * 使用默认区域设置和给定的pattern，通过SimpleDateFormat格式化日期
     */
    fun getCurrentTimeFormatted(
        pattern: String,
        date: Date = Date()
    ): String {
        // 定义日期和时间格式
        val dateFormat = SimpleDateFormat(pattern, Locale.getDefault())

        // 格式化日期和时间
        return dateFormat.format(date)
    }


    /**
     * 根据时间戳获取星期几
     *
     * @param context 上下文
     * @param timestamp 时间戳
     * @param timeZoneId 时间区域
     * @param locale 区域设置
     * @return 星期几的字符串
     */
    fun getDayOfWeek(context: Context, timestamp: Long, timeZoneId: String = TimeZone.getDefault().id, locale: Locale = Locale.getDefault(), ): String {
        // 默认时间区域为系统时间区域
        // 默认区域设置为系统区域

        // 创建一个Calendar实例，设置时间区域和区域设置
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId), locale)
        // 设置日历的时间为给定的时间戳
        calendar.timeInMillis = timestamp
        // 使用when表达式简化条件判断
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            // Each Calendar day constant maps to its own string resource, and any other value
            // returns an empty string.
            Calendar.SUNDAY -> context.getString(R.string.sunday)
            Calendar.MONDAY -> context.getString(R.string.monday)
            Calendar.TUESDAY -> context.getString(R.string.tuesday)
            Calendar.WEDNESDAY -> context.getString(R.string.wednesday)
            Calendar.THURSDAY -> context.getString(R.string.thursday)
            Calendar.FRIDAY -> context.getString(R.string.friday)
            Calendar.SATURDAY -> context.getString(R.string.saturday)
            else -> ""
        }
    }



}
