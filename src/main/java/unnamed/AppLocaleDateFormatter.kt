/*
 * Formats timestamps, year-month pairs and parsed date strings for display in the locale read from
 * the context's resource configuration. Timestamps pass through getDateFormat, which maps a
 * DateType either to a fixed year-month pattern or to a JDK date or date-time style. String input
 * is first parsed by parseYmdString in the US locale and the default time zone. When parsing
 * fails, the input text is returned instead of an exception. Each call builds a new formatter, so
 * no formatter state is shared between calls.
 */
package unnamed

import android.content.Context
import android.os.Build

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object AppLocaleDateFormatter {

    /**
     * The timestamp is in milliseconds, since it goes straight into Date.
     */
    fun format(context: Context, timestamp: Long, dateType: DateType = DateType.MEDIUM_WITH_TIME): String {
        val appLocale = getAppCurrentLocale(context)
        val date =  Date(timestamp)
        return getDateFormat(dateType, appLocale).format(date)
    }


    fun formatYearMonth(context: Context?, year: Int, month: Int): String {
        // Without a context there is no locale, so the raw text is returned, e.g. 2024 and 3 give
        // "2024-3".
        if(context == null) return "$year-$month"
        val appLocale = getAppCurrentLocale(context)
        // 前台显示的年月，如在中文环境下显示 "2024年3月"，在英文环境下显示 "March 2024"
        // 根据当前语言获取合适的年月显示格式
        val pattern = when (appLocale.language) {
            "zh", "ja", "ko" -> "yyyy年M月"
            else -> "MMMM yyyy"
        }
        val yearMonthDate = try {
            // Parsing gives midnight local time on the first day of that month, which the chosen
            // pattern then formats.
            parseYmdString("$year-$month", "yyyy-M")
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
        if(yearMonthDate == null) {
            return "$year-$month"
        }
        val dateFormat = SimpleDateFormat(pattern, appLocale)
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat.format(yearMonthDate)
    }

    /**
     * 获取APP期望的语言环境
     * */
    private fun getAppCurrentLocale(context: Context): Locale {
        // From API 24 the first entry of the configured locale list is used; older versions read
        // the single locale field.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales[0]
            } else {
                context.resources.configuration.locale
            }
    }

    private fun getDateFormat(dateType: DateType, locale: Locale):DateFormat {

        if(dateType == DateType.YEAR_MONTH) {
            // 前台显示的年月，如在中文环境下显示 "2024年3月"，在英文环境下显示 "March 2024"
            // 根据当前语言获取合适的年月显示格式
            val pattern = when (locale.language) {
                "zh", "ja", "ko" -> "yyyy年M月"
                else -> "MMMM yyyy"
            }
            val dateFormat = SimpleDateFormat(pattern, locale)
            dateFormat.timeZone = TimeZone.getDefault()
            return dateFormat
        }


        // 西班牙语下长日期按中等长度日期显示
        val dateStyle = if(locale.language == "es" && dateType == DateType.LONG) DateType.MEDIUM else  dateType

        // 转换DateType中的日期的种类
        val dateStyleType: Int = when (dateStyle) {
            // SHORT_WITH_TIME gets a short date part, while MEDIUM_WITH_TIME falls to the else
            // branch and gets a medium date part.
            DateType.FULL -> DateFormat.FULL
            DateType.LONG -> DateFormat.LONG
            DateType.MEDIUM -> DateFormat.MEDIUM
            DateType.SHORT -> DateFormat.SHORT
            DateType.SHORT_WITH_TIME -> DateFormat.SHORT
            else -> DateFormat.MEDIUM
        }

        // 转换DateType中的时间类型
        val dateTime: Int? = when(dateType) {
            DateType.MEDIUM_WITH_TIME -> DateFormat.MEDIUM
            DateType.SHORT_WITH_TIME -> DateFormat.SHORT
            else -> null
        }

        // A time part exists only for the two _WITH_TIME types, e.g. SHORT_WITH_TIME yields a
        // SHORT date plus a SHORT time; every other type returns a date-only formatter.
        return if (dateTime == null) {
            // 打印日期
            DateFormat.getDateInstance(dateStyleType, locale)
        } else {
            DateFormat.getDateTimeInstance(dateStyleType, dateTime, locale)
        }

    }

    /**
     * 安全解析日期字符串并按APP语言环境格式化，如果解析失败则返回原字符串.
     * 解析使用US语言环境
     * */
    fun safeParseYmdString(context: Context, dateStr: String, parsePattern: String, dateType: DateType = DateType.MEDIUM_WITH_TIME):String {
        return try{
           // Only ParseException is caught, and in that case the original string comes back
           // unchanged.
           parseYmdString(dateStr, parsePattern).let { format(context, it.time, dateType) }
        }catch (e: ParseException) {
            e.printStackTrace()
            dateStr
        }
    }


    /**
     * 按给定格式解析日期字符串为Date，解析失败时抛出ParseException.
     * 解析使用US语言环境
     * */
    private fun parseYmdString(dateStr: String, parsePattern: String):Date {
        // 按给定格式解析为Date
        val dateFormat = SimpleDateFormat(parsePattern, Locale.US)
        // Parsed wall-clock values are read in the device's default zone, the same zone the output
        // formatters use.
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat.parse(dateStr)!!
    }

    /**
     * YEAR_MONTH has its own pattern in getDateFormat and never reaches the style mapping.
     */
    enum class DateType{
        SHORT, // 短日期
        MEDIUM, // 中等长度日期，带年份
        LONG, // 长日期，带年份
        FULL, // 完整格式，包含星期、年月日
        SHORT_WITH_TIME, // 短日期+短时间
        MEDIUM_WITH_TIME, // 中等长度日期+中等长度时间
        YEAR_MONTH // 仅年月
    }
}
