/*
 * Exercises MyApp's device, record and steps DAOs under Robolectric by inserting, querying,
 * updating and deleting rows and checking what is read back. Times go in as epoch seconds from at,
 * so the day, month and week grouping is checked against fixed local dates. The @Before step runs
 * ahead of each test so that the DAOs reach a database built afresh.
 */
package com.rentelio.becare.data

import com.rentelio.becare.MyApp
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceDirection
import com.rentelio.becare.data.model.StepsData
import com.rentelio.becare.data.model.SuckRecord
import com.rentelio.becare.data.model.db.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * A getter rather than a stored value, so each read fetches the instance of the running test.
     */
    private val app get() = MyApp.getInstance()

    /** Each test starts on a new, empty database: the app keeps its instance in a static field. */
    @Before
    fun newDatabase() {
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** Seconds of a local time in UTC+8, the zone the record queries group by. */
    private fun at(year: Int, month: Int, day: Int, hour: Int = 10): Long =
        Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).apply {
            // clear() first drops every field, including milliseconds, so the same arguments
            // always give the same seconds; month - 1 because Calendar months start at 0. For
            // example, at(2025, 3, 7) is 10:00 in UTC+8, which is 02:00 UTC.
            clear(); set(year, month - 1, day, hour, 0, 0)
        }.timeInMillis / 1000

    @Test
    fun pumpsAreListedNewestFirstRenamedTurnedAndDeleted() = runBlocking {
        val dao = app.deviceDao
        dao.insertDevice(BreastPumpDevice(id = "a", name = "yyA001", alias = "A", macAddress = "AA:01", lastConnectedTime = 10))
        dao.insertDevice(BreastPumpDevice(id = "b", name = "yyA001", alias = "B", macAddress = "AA:02", lastConnectedTime = 20))
        // b was connected later (20 > 10), so it is listed first.
        assertEquals(listOf("b", "a"), dao.getAllDevices().first().map { it.id })
        assertTrue(dao.isDeviceExists("AA:01"))

        dao.updateCustomName("AA:01", "Mine")
        // Raising a's time to 30, above b's 20, moves a to the front, as the next read checks.
        dao.updateLastConnected("AA:01", 30)
        dao.updateDeviceDirections(mapOf("AA:01" to DeviceDirection.LEFT, "AA:02" to DeviceDirection.RIGHT))
        val devices = dao.getAllDevices().first()
        assertEquals("a", devices[0].id)
        assertEquals("Mine", devices[0].getDisplayName())
        assertEquals(DeviceDirection.LEFT, devices[0].direction)
        assertEquals(DeviceDirection.RIGHT, devices[1].direction)

        dao.deleteDevice("a")
        assertFalse(dao.isDeviceExists("AA:01"))
    }

    @Test
    fun recordsAreStoredFoundUpdatedAndDeleted() = runBlocking {
        val dao = app.recordDao
        val date = at(2025, 3, 7)
        val id = dao.insertSuckRecord(SuckRecord(deviceName = "yyA001", left = 40f, right = 60f, date = date, endTime = 630, totalTime = 900))
        // The lookup uses the same date, 900 and 630 as the insert; changing 900 to 901 finds
        // nothing.
        assertEquals(id, dao.getRecordId(date, 900, 630))
        assertNull(dao.getRecordId(date, 901, 630))

        // updateRecord and delete report one changed row here, since the id matches.
        assertEquals(1, dao.updateRecord(SuckRecord(id = id, left = 50f, right = 60f, date = date, endTime = 630, totalTime = 900)))
        // Day keys carry no leading zeros, as in "2025-3-7".
        assertEquals(50f, dao.getDailyRecords("2025-3-7").single().left)
        assertEquals(1, dao.delete(SuckRecord(id = id)))
        assertTrue(dao.getDailyRecords("2025-3-7").isEmpty())
    }

    @Test
    fun statisticsGroupRecordsByDayWeekMonthAndYear() = runBlocking {
        val dao = app.recordDao
        // This gives two records on March 7 (8:00 and 20:00), one on March 9 and one on November
        // 1, each with right 5.
        listOf(at(2025, 3, 7, 8) to 10f, at(2025, 3, 7, 20) to 20f, at(2025, 3, 9) to 30f, at(2025, 11, 1) to 40f)
            .forEach { (date, left) -> dao.insertSuckRecord(SuckRecord(left = left, right = 5f, date = date, totalTime = 60)) }

        // One row a day, newest day first, even where a later month has a shorter number.
        assertEquals(listOf("2025-11-1" to 1, "2025-3-9" to 1, "2025-3-7" to 2), dao.getDayStats().map { it.date to it.count })
        // Only March days appear: 2 records on the 7th and 1 on the 9th.
        assertEquals(listOf("2025-3-9" to 1, "2025-3-7" to 2), dao.getMonthDailyStats("2025-3").map { it.date to it.count })
        // The March total is 75: lefts 10+20+30 plus rights 3×5.
        assertEquals("2025-3" to 75f, dao.getMonthStats("2025-3")!!.let { it.month to it.total })
        // The range runs from March 2 0:00 to March 8 23:00, so the 9th falls outside and only the
        // two March 7 records count: 10+20 plus 2×5 gives 40.
        val week = dao.getWeeklyStats(at(2025, 3, 2, 0), at(2025, 3, 8, 23)).single()
        assertEquals("2025-3-7" to 2, week.dateFormat to week.count)
        assertEquals(40f, week.total)
        // Months are sorted by count, highest first, before comparing, so the check holds for any
        // order the query returns.
        assertEquals(listOf("2025-3" to 3, "2025-11" to 1), dao.getMonthlyStats("2025").map { it.month to it.count }.sortedBy { it.second }.reversed())
        // leftTotal adds the left values of all four records: 10+20+30+40 = 100.
        assertEquals(100f, dao.getYearlyStats().single().leftTotal)
        // With (2, 1), two days come back newest first, skipping the newest one, 2025-11-1.
        assertEquals(listOf("2025-3-9", "2025-3-7"), dao.getDistinctDates(2, 1))
    }

    @Test
    fun stepsAreReadPerDeviceUpdatedSelectedAndCleared() = runBlocking {
        val dao = app.stepsDao
        dao.insertSteps(StepsData(title = "Custom 1", data = "[1]", name = "AA:01", macAddress = "AA:01", direction = 0, sort = 0))
        dao.insertSteps(StepsData(title = "Custom 1", data = "[2]", name = "AA:02", macAddress = "AA:02", direction = 1, sort = 0))
        // Both rows come back in insertion order, although their name fields hold the addresses
        // rather than yyA001.
        assertEquals(listOf("[1]", "[2]"), dao.getSteps("yyA001", "AA:01", "AA:02").map { it.data })

        // One row changes, and afterwards AA:01's current steps hold [3].
        assertEquals(1, dao.updateSteps("Custom 1", "[3]", "AA:01", 0, 0, true))
        assertEquals(listOf("[3]"), dao.getCurrentSteps("AA:01").first().map { it.data })
        assertTrue(dao.isCustomStepsExists("Custom 1", 1))
        // After uncheck changes one row, AA:01 has no current steps left.
        assertEquals(1, dao.uncheck(false, "Custom 1", 0))
        assertTrue(dao.getCurrentSteps("AA:01").first().isEmpty())
    }
}
