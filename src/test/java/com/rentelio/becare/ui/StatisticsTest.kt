/*
 * Robolectric tests of the statistics screen. Records are inserted directly through the record
 * DAO, then StatisticsActivity is opened, and the fragment's day, week, month and year views and
 * its add/edit sheet are checked through their text views, list and charts. The default time zone
 * is set to GMT+8 before each test and restored afterwards, so the local day boundaries built by
 * at match the app's days. open must run after the records are inserted and before text or list,
 * because those read the page that open sets. Chart taps and calendar choices are delivered
 * through the chart's private listener and the calendar's onDateSelected callback.
 */
package com.rentelio.becare.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.rentelio.becare.AppHost
import com.rentelio.becare.MyApp
import com.rentelio.becare.R
import com.rentelio.becare.pick
import com.rentelio.becare.toastText
import com.rentelio.becare.row
import com.rentelio.becare.data.model.SuckRecord
import com.rentelio.becare.ui.activity.statistics.StatisticsActivity
import com.rentelio.becare.ui.fragment.statistics.StatisticsFragment
import com.rentelio.becare.ui.view.CustomCalendarView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    private lateinit var activity: StatisticsActivity
    private lateinit var page: View

    /**
     * Captured when the test instance is built, which is before the Before hook changes the
     * default, so restoreZone can put the original zone back.
     */
    private val machineZone = TimeZone.getDefault()

    /** The app keys its statistics by days in UTC+8, so the tests' local days are UTC+8 days too. */
    @Before
    fun newProcess() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
        AppHost.newProcess()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(machineZone)

    /** Seconds at a local hour of the day `daysAgo` days before today. */
    private fun at(daysAgo: Int, hour: Int) = Calendar.getInstance().apply {
        // Example: at(1, 9) is yesterday at 09:00:00 local time, in seconds. Milliseconds are not
        // cleared, but the division by 1000 drops them.
        add(Calendar.DAY_OF_MONTH, -daysAgo); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
    }.timeInMillis / 1000

    private fun record(date: Long, left: Float, right: Float) = runBlocking {
        // runBlocking waits for the suspend insert, so the data is stored before open reads it. A
        // totalTime of 900 is shown on a row as 15 min 0 s.
        MyApp.getInstance().recordDao.insertSuckRecord(SuckRecord(left = left, right = right, date = date, endTime = 0, totalTime = 900))
    }

    /**
     * Read back as rows with leftTotal, which lets tests check what the sheet actually stored.
     */
    private fun records() = runBlocking { MyApp.getInstance().recordDao.getYearlyStats() }

    private fun open() {
        activity = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get()
        // The pause lets the first data load finish before the fragment's view is taken.
        AppHost.runUntil(1500) { false }
        // The page is the StatisticsFragment's view, and text and list look up their ids inside
        // it.
        page = activity.supportFragmentManager.fragments.first { it is StatisticsFragment }.requireView()
    }

    private fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
    private fun list() = page.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun theStatisticsScreenShowsTheDaysTotalsAndRecordsAndRefusesFutureDates() {
        // Today's two records add up to 40+10 = 50 on the left and 60+5 = 65 on the right, 115 in
        // all. Yesterday's 70 belongs to another day.
        record(at(0, 0), 40f, 60f)
        record(at(0, 0) + 60, 10f, 5f)
        record(at(1, 9), 70f, 0f)
        open()
        assertEquals("Record", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(AppHost.runUntil { text(R.id.tv_day_size).startsWith("115") })
        assertTrue(text(R.id.tv_day_left_size).startsWith("50"))
        assertTrue(text(R.id.tv_day_right_size).startsWith("65"))
        assertTrue(AppHost.runUntil { list().adapter!!.itemCount == 2 })

        val calendar = page.findViewById<CustomCalendarView>(R.id.calendar_view)
        // Choosing yesterday through the callback switches the totals to 70 and the list to that
        // day's single record.
        calendar.onDateSelected!!.invoke(java.util.Date(at(1, 9) * 1000))
        assertTrue(AppHost.runUntil { text(R.id.tv_day_size).startsWith("70") && list().adapter!!.itemCount == 1 })

        // The calendar's cell list is private, so it is read by reflection.
        val cells = CustomCalendarView::class.java.getDeclaredField("calendarRv").apply { isAccessible = true }.get(calendar) as RecyclerView
        val todayNumber = Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.get(Calendar.DAY_OF_MONTH).toString()
        val numbers = (0 until cells.adapter!!.itemCount).map { cells.row(it).findViewById<TextView>(R.id.day_number).text.toString() }
        // Today's cell is the first cell with today's number at full alpha, which skips dimmed
        // cells that carry the same number.
        val todayAt = numbers.withIndex().first { (i, n) -> n == todayNumber && cells.row(i).alpha == 1f }.index
        // Tomorrow's cell, shown unless today ends the month's grid.
        numbers.withIndex().firstOrNull { (i, n) -> i > todayAt && n == tomorrow }?.let { (i, _) ->
            cells.row(i).performClick()
            // Tapping tomorrow is refused, so the totals stay at yesterday's 70.
            AppHost.runUntil(300) { false }
            assertTrue(text(R.id.tv_day_size).startsWith("70"))
        }

        // The left box of the title bar closes the screen.
        activity.findViewById<View>(R.id.rl_left_box).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theWeekViewComparesThisWeekWithTheLastAndShowsATappedWeekday() {
        // Monday of this week at 08:00. With the record the next day (50) and the one a week
        // earlier (50), this week totals 100+50 = 150, last week totals 50, and the difference is
        // 100.
        val monday = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); set(Calendar.HOUR_OF_DAY, 8) }.timeInMillis / 1000
        record(monday, 60f, 40f)
        record(monday + 86400, 30f, 20f)
        record(monday - 7 * 86400, 30f, 20f)
        open()
        page.findViewById<View>(R.id.ll_week).performClick()
        assertTrue(AppHost.runUntil { text(R.id.tv_week_current_total).startsWith("150") })
        assertFalse(page.findViewById<View>(R.id.tv_day_size).isShown)
        assertTrue(page.findViewById<View>(R.id.iv_week_previous).isShown)
        assertTrue(text(R.id.tv_week_previous_total).startsWith("50"))
        assertTrue(text(R.id.tv_diff).contains("100"))

        val chart = page.findViewById<View>(R.id.week_chart).findViewById<BarChart>(R.id.barChart)
        // The chart's private listener is fetched by reflection so selections can be delivered as
        // bar taps would deliver them.
        val listener = BarChart::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(chart) as OnChartValueSelectedListener
        for (day in listOf(1, 2)) {
            val bar = chart.data!!.getDataSetByIndex(1).getEntryForIndex(day)
            // Two bars of the second data set are selected one after the other; afterwards the
            // detail must show a value of 50.
            listener.onValueSelected(bar, Highlight(bar.x, bar.y, 1))
        }
        assertTrue(AppHost.runUntil { text(R.id.tv_current_detail).contains(": 50") })

        // Stepping back makes last week's 50 the current total. The pauses let each page change
        // settle before the next tap.
        page.findViewById<View>(R.id.iv_week_previous).performClick()
        assertTrue(AppHost.runUntil { text(R.id.tv_week_current_total).startsWith("50") })
        AppHost.runUntil(600) { false }
        page.findViewById<View>(R.id.iv_week_next).performClick()
        assertTrue(AppHost.runUntil { text(R.id.tv_week_current_total).startsWith("150") })
        AppHost.runUntil(600) { false }
        // A second step forward past the current week is ignored, which leaves 150.
        page.findViewById<View>(R.id.iv_week_next).performClick()
        AppHost.runUntil(600) { false }
        assertTrue(text(R.id.tv_week_current_total).startsWith("150"))
    }

    @Test
    fun theMonthAndYearViewsAddUpTheirRecords() {
        // 7 March of last year at 08:00, which is in the past whatever today is. The two records
        // that day add up to 100 and the one two days later adds 10, so the month totals 110.
        val march = Calendar.getInstance().apply { add(Calendar.YEAR, -1); set(Calendar.MONTH, Calendar.MARCH); set(Calendar.DAY_OF_MONTH, 7); set(Calendar.HOUR_OF_DAY, 8) }
        val year = march.get(Calendar.YEAR)
        record(march.timeInMillis / 1000, 40f, 10f)
        record(march.timeInMillis / 1000 + 3600, 20f, 30f)
        record(march.timeInMillis / 1000 + 2 * 86400, 5f, 5f)
        open()
        page.findViewById<View>(R.id.ll_month).performClick()
        AppHost.runUntil(500) { false }
        assertTrue(page.findViewById<View>(R.id.tv_date).isShown)
        page.findViewById<View>(R.id.cl_date).performClick()
        AppHost.runUntil(300) { false }
        // The month sheet is found by a tag containing onth and by having a created view.
        val sheet = activity.supportFragmentManager.fragments.first { it.tag?.contains("onth") == true && it.view != null }.requireView()
        pick(sheet.findViewById(R.id.yearPicker), year)
        pick(sheet.findViewById(R.id.monthPicker), 3)
        sheet.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(AppHost.runUntil { text(R.id.tv_total).startsWith("110") })
        val chart = page.findViewById<View>(R.id.month_chart).findViewById<BarChart>(R.id.barChart)
        // March has 31 days with one bar each. Entry 6 is the 7th, holding 40+10+20+30 = 100.
        assertTrue(AppHost.runUntil { chart.data?.getDataSetByIndex(0)?.entryCount == 31 })
        assertTrue(AppHost.runUntil { chart.data!!.getDataSetByIndex(0).getEntryForIndex(6).y == 100f })
        val day7 = chart.data!!.getDataSetByIndex(0).getEntryForIndex(6)
        (BarChart::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(chart) as OnChartValueSelectedListener)
            .onValueSelected(day7, Highlight(day7.x, day7.y, 0))
        // Selecting the 7th lists that day's two records.
        assertTrue(AppHost.runUntil { list().adapter!!.itemCount == 2 })
        // The chosen day stays chosen when the chart shows one side.
        page.findViewById<View>(R.id.tv_tab_left).performClick()
        AppHost.runUntil(500) { false }
        assertEquals(2, list().adapter!!.itemCount)

        page.findViewById<View>(R.id.ll_year).performClick()
        AppHost.runUntil(500) { false }
        // The year view lists twelve rows.
        assertTrue(AppHost.runUntil { list().adapter!!.itemCount == 12 })
    }


    /**
     * Looked up again by its fragment tag on every call, so each use gets the sheet that is
     * showing at that moment.
     */
    private fun sheet() = activity.supportFragmentManager.findFragmentByTag("recordSheetDialog")!!.requireView()

    @Test
    fun addingARecordChecksItsInputAsksBeforeDiscardingAndStoresIt() {
        open()
        page.findViewById<View>(R.id.iv_add).performClick()
        AppHost.runUntil(300) { false }
        val left = sheet().findViewById<EditText>(R.id.et_left)
        // An amount over 1000 is rejected as it is typed: a toast appears and the field is
        // emptied.
        left.setText("1001")
        assertEquals("At most 1000 ml", toastText())
        assertEquals("", left.text.toString())
        left.setText("80")
        // Closing with input entered asks before discarding; cancelling keeps the sheet open, so
        // OK can still save the 80.
        sheet().findViewById<View>(R.id.ivClose).performClick()
        assertEquals("Discard this record?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message_dialog).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel_dialog).performClick()
        // OK asks for confirmation before the record is stored.
        sheet().findViewById<View>(R.id.tvOk).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertTrue(AppHost.runUntil { records().singleOrNull()?.leftTotal == 80f })
        assertTrue(AppHost.runUntil { list().adapter!!.itemCount == 1 })
    }

    @Test
    fun aRecordRowEditsAndDeletesItsRecord() {
        record(at(0, 0), 40f, 60f)
        open()
        assertTrue(AppHost.runUntil { list().adapter!!.itemCount == 1 })
        // The record's totalTime of 900 seconds is shown as 15 min 0 s.
        assertEquals("15 min 0 s", list().row(0).findViewById<TextView>(R.id.tv_duration).text.toString())
        list().row(0).findViewById<View>(R.id.ll_edit).performClick()
        AppHost.runUntil(300) { false }
        assertEquals("40.0", sheet().findViewById<EditText>(R.id.et_left).text.toString())
        sheet().findViewById<EditText>(R.id.et_left).setText("45")
        sheet().findViewById<View>(R.id.tvOk).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertTrue(AppHost.runUntil { records().single().leftTotal == 45f })

        // The pause lets the edit's refresh of the list finish before the row is used again.
        AppHost.runUntil(600) { false }
        list().row(0).findViewById<View>(R.id.ll_delete).performClick()
        // Delete asks first, so the record stays stored until the dialog is confirmed.
        assertEquals(1, records().size)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertTrue(AppHost.runUntil { records().isEmpty() })
    }
}
