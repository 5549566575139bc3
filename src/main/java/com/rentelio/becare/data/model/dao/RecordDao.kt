/*
 * Reads and writes pumping session records in suck_records and rolls them up into totals per day,
 * month and year. Every grouping first turns resumeInit from milliseconds into seconds by integer
 * division, then formats it with SQLite strftime in UTC, so a session near local midnight can fall
 * on the neighbouring day. Date strings passed in must match those zero-padded formats exactly, or
 * nothing matches. Room maps the shared column aliases onto DailyStats, WeekStats, MonthlyStats
 * and YearlyStats by name, so renaming an alias breaks that mapping.
 */
package com.rentelio.becare.data.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.rentelio.becare.data.model.SuckRecord

@Dao
interface RecordDao {
    // 获取唯一的日期（按日期倒序排列，日期格式为 "yyyy-MM-dd"）
    @Query(
        "SELECT DISTINCT " +
                "CAST(strftime('%Y-%m-%d', resumeInit / 1000, 'unixepoch') " +
                "AS TEXT) AS date " +
                "FROM suck_records " +
                "ORDER BY date DESC LIMIT :limit OFFSET :offset"
    )
    /**
     * With the defaults this returns only the most recent day that has records, and offset pages
     * back by whole days: limit 7 with offset 7 gives the 8th to 14th most recent such days. Days
     * without records never appear.
     */
    suspend fun getDistinctDates(limit: Int = 1, offset: Int = 0): List<String>

    // 根据唯一的日期（字符串格式，表示为天）查询对应的记录（按时间倒序）
    @Query(
        "SELECT * FROM suck_records " +
                "WHERE CAST(strftime('%Y-%m-%d', resumeInit / 1000, 'unixepoch') AS TEXT) = :date " +
                "ORDER BY resumeInit DESC"
    )
    /**
     * Returns an empty list when the day has no records.
     */
    suspend fun getDailyRecords(date: String): List<SuckRecord>

    /**
     * Fetches several days' records in one query, for example a page of dates from
     * getDistinctDates. The days come back in one list ordered by resumeInit descending, so
     * grouping them by day is left to the caller.
     */
    @Query("SELECT * FROM suck_records  " +
            "WHERE CAST(strftime('%Y-%m-%d', resumeInit / 1000, 'unixepoch') AS TEXT) in (:dates) " +
            "ORDER BY resumeInit DESC")
    suspend fun getRecordsByDates(dates: List<String>): List<SuckRecord>

    // 插入新的喂食记录
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertSuckRecord(record: SuckRecord): Long

    // 根据 ID 更新
    @Update
    suspend fun updateRecord(record: SuckRecord): Int

    /**
     * Matches the row by the entity's primary key and returns how many rows were deleted, which is
     * 0 if the row no longer exists.
     */
    @Delete
    suspend fun delete(record: SuckRecord): Int


    /**
     * Totals for every day in the table, newest day first, where totalTime adds suckTime and
     * releaseTime per record. Each record counts on exactly one side, so leftCount plus rightCount
     * equals count. A record counts as left only when leftVolume is strictly greater; otherwise it
     * counts as right, so ties go right. For example, volumes (30,20), (10,10) and (5,15) give
     * leftCount 1 and rightCount 2.
     */
    @Query(
        "SELECT " +
                "  strftime('%Y-%m-%d', resumeInit / 1000, 'unixepoch') AS date, " +  // 格式为 yyyy-MM-dd
                "  SUM(suckTime+releaseTime) AS totalTime, " +  // 总时间（返回 long 类型）
                "  SUM(totalVolume) AS total, " +  // 总量（吸奶量、泌乳量、毫升数，具体根据实际需求）
                "  SUM(leftVolume) AS leftTotal, " +  // 左侧奶量总和
                "  SUM(rightVolume) AS rightTotal, " +  // 右侧奶量总和
                "  COUNT(*) AS count, " +  // 总吸奶次数
                "  SUM(CASE WHEN leftVolume> rightVolume THEN 1 ELSE 0 END) AS leftCount, " +  // 左侧吸奶次数
                "  SUM(CASE WHEN leftVolume> rightVolume THEN 0 ELSE 1 END) AS rightCount " +  // 右侧吸奶次数
                "FROM suck_records " +
                "GROUP BY date " +
                "ORDER BY date DESC "  // 按日期倒序
    )
    suspend fun getDayStats(
    ): List<DailyStats>


    /**
     * Same columns as getDayStats, limited to one UTC month given as yyyy-MM, oldest day first.
     */
    @Query(
        "SELECT " +
                "  strftime('%Y-%m-%d', resumeInit / 1000, 'unixepoch') AS date, " +  // 格式为 yyyy-MM-dd
                "  SUM(suckTime+releaseTime) AS totalTime, " +  // 总时间（返回 long 类型）
                "  SUM(totalVolume) AS total, " +  // 总量（吸奶量、泌乳量、毫升数，具体根据实际需求）
                "  SUM(leftVolume) AS leftTotal, " +  // 左侧奶量总和
                "  SUM(rightVolume) AS rightTotal, " +  // 右侧奶量总和
                "  COUNT(*) AS count, " +  // 总吸奶次数
                "  SUM(CASE WHEN leftVolume> rightVolume THEN 1 ELSE 0 END) AS leftCount, " +  // 左侧吸奶次数
                "  SUM(CASE WHEN leftVolume> rightVolume THEN 0 ELSE 1 END) AS rightCount " +  // 右侧吸奶次数
                "FROM suck_records " +
                "WHERE strftime('%Y-%m', resumeInit / 1000, 'unixepoch') = :yearMonth " +  // 使用 yearMonth 过滤当月数据
                "GROUP BY date " +
                "ORDER BY date ASC"  // 按日期排序
    )
    /**
     * Days without records have no row, so a caller drawing a full month must fill the gaps
     * itself. A month with no records gives an empty list.
     */
    suspend fun getMonthDailyStats(yearMonth: String): List<DailyStats>

    // 获取周数据（一周的每一天）
    @Query(
        "SELECT " +
                "  MIN(resumeInit) AS date, " +  // 当天最小时间戳
                "  date(resumeInit / 1000, 'unixepoch') AS dateFormat, " +  // 日期字符串
                "  SUM(suckTime+releaseTime) AS totalTime, " +  // 总时间（返回 long 类型）
                "  SUM(totalVolume) AS total, " +  // 总量（吸奶量、泌乳量、毫升数，具体根据实际需求）
                "  SUM(leftVolume) AS leftTotal, " +  // 左侧奶量总和
                "  SUM(rightVolume) AS rightTotal, " +  // 右侧奶量总和
                "  COUNT(*) AS count, " +  // 总吸奶次数
                "  SUM(CASE WHEN leftVolume> rightVolume THEN 1 ELSE 0 END) AS leftCount, " +  // 左侧吸奶次数
                "  SUM(CASE WHEN leftVolume> rightVolume THEN 0 ELSE 1 END) AS rightCount " +  // 右侧吸奶次数
                "FROM suck_records " +
                "WHERE date(resumeInit / 1000, 'unixepoch') BETWEEN date(:startDate, 'unixepoch') AND date(:endDate, 'unixepoch') " +
                "GROUP BY dateFormat " +
                "ORDER BY date ASC"
    )
    /**
     * startDate and endDate are seconds, not milliseconds, because they go to 'unixepoch'
     * undivided. Both ends are inclusive whole UTC days. One row per day: date is the day's
     * earliest resumeInit and dateFormat the day as "yyyy-MM-dd".
     */
    suspend fun getWeeklyStats(startDate: Long, endDate: Long): List<WeekStats>

    // 获取某年的月数据（根据传入的 year 参数得到该年的月数据）
    @Query(
        "SELECT " +
                "  strftime('%Y-%m', resumeInit / 1000, 'unixepoch') AS month, " +  // 格式为 yyyy-MM
                "  SUM(suckTime+releaseTime) AS totalTime, " +  // 总时间（返回 long 类型）
                "  SUM(totalVolume) AS total, " +  // 总量（吸奶量、泌乳量、毫升数，具体根据实际需求）
                "  SUM(leftVolume) AS leftTotal, " +  // 左侧奶量总和
                "  SUM(rightVolume) AS rightTotal, " +  // 右侧奶量总和
                "  COUNT(*) AS count, " +  // 总吸奶次数
                "  SUM(CASE WHEN leftVolume> rightVolume THEN 1 ELSE 0 END) AS leftCount, " +  // 左侧吸奶次数
                "  SUM(CASE WHEN leftVolume> rightVolume THEN 0 ELSE 1 END) AS rightCount " +  // 右侧吸奶次数
                "FROM suck_records " +
                "WHERE strftime('%Y', resumeInit / 1000, 'unixepoch') = :year " +  // 使用 year 过滤当年数据
                "GROUP BY month " +
                "ORDER BY month ASC"  // 按月份排序
    )
    /**
     * year must be a four-digit string. The result has at most twelve rows, one for each month
     * that has records, oldest first.
     */
    suspend fun getMonthlyStats(year: String): List<MonthlyStats>

    // 获取某个月的数据（根据传入的 yearMonth 返回某一月的数据）
    @Query(
        "SELECT " +
                "  strftime('%Y-%m', resumeInit / 1000, 'unixepoch') AS month, " +  // 格式为 yyyy-MM
                "  SUM(suckTime+releaseTime) AS totalTime, " +  // 总时间（返回 long 类型）
                "  SUM(totalVolume) AS total, " +  // 总量（吸奶量、泌乳量、毫升数，具体根据实际需求）
                "  SUM(leftVolume) AS leftTotal, " +  // 左侧奶量总和
                "  SUM(rightVolume) AS rightTotal, " +  // 右侧奶量总和
                "  COUNT(*) AS count, " +  // 总吸奶次数
                "  SUM(CASE WHEN leftVolume> rightVolume THEN 1 ELSE 0 END) AS leftCount, " +  // 左侧吸奶次数
                "  SUM(CASE WHEN leftVolume> rightVolume THEN 0 ELSE 1 END) AS rightCount " +  // 右侧吸奶次数
                "FROM suck_records " +
                "WHERE strftime('%Y-%m', resumeInit / 1000, 'unixepoch') = :yearMonth " +  // 使用 yearMonth 过滤特定月份
                "GROUP BY month " +
                "ORDER BY month DESC"  // 按月份倒序
    )
    /**
     * A month with no records yields no row at all, so the result is null.
     */
    suspend fun getMonthStats(yearMonth: String): MonthlyStats?

    // 获取年度数据
    @Query("""
        SELECT
            strftime('%Y', resumeInit / 1000, 'unixepoch') as year,
            SUM(suckTime + releaseTime) as totalTime,
            SUM(totalVolume) as total,
            SUM(leftVolume) as leftTotal,
            SUM(rightVolume) as rightTotal,
            COUNT(*) as count,
            SUM(CASE WHEN leftVolume > rightVolume THEN 1 ELSE 0 END) as leftCount,
            SUM(CASE WHEN leftVolume > rightVolume THEN 0 ELSE 1 END) as rightCount
        FROM suck_records
        GROUP BY year
        ORDER BY year DESC
    """)
    /**
     * One row for each year that has records, across the whole table, newest year first.
     */
    suspend fun getYearlyStats(): List<YearlyStats>

    /**
     * Finds a record by its exact resumeInit, suckTime and releaseTime; the parameters totalTime
     * and endTime supply the last two. Returns null when nothing matches, and when several rows
     * match it returns one of them with no order applied.
     */
    @Query("SELECT id FROM suck_records WHERE resumeInit = :date AND suckTime = :totalTime AND releaseTime = :endTime LIMIT 1")
    suspend fun getRecordId(date: Long, totalTime: Int, endTime: Int): Long?
}
