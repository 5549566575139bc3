/*
 * Reads and writes SuckRecord rows through the application's record DAO, and reshapes its
 * aggregate queries into date- or month-keyed maps for the statistics screens. Each public method
 * launches a coroutine in viewModelScope, waits for the DAO, then calls its callback on the Main
 * dispatcher. Results therefore arrive asynchronously and are never delivered if the ViewModel is
 * cleared first. The detail queries make two DAO calls in order: first the aggregates, then the
 * raw records for the dates found. Those records are grouped by a "yyyy-M-d" key and attached to
 * the first aggregate of the matching day.
 */
package com.rentelio.becare.ui.activity.statistics

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.rentelio.becare.MyApp
import com.rentelio.becare.data.model.SuckRecord
import com.rentelio.becare.data.model.dao.DailyStats
import com.rentelio.becare.data.model.dao.MonthlyStats
import com.rentelio.becare.data.model.dao.WeekStats
import com.rentelio.becare.data.model.dao.YearlyStats
import com.rentelio.becare.util.TimeUtils
import com.rentelio.becare.util.WeekBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordViewModel(application: MyApp) : AndroidViewModel(application) {
    /**
     * Taken once from the application; every method below shares this DAO.
     */
    private val recordDao = application.recordDao
    // 添加吸奶记录
    fun addRecord(suckRecord: SuckRecord, onResult: ((Long) -> Unit)? = null) {
        Log.i("###!!!", "添加吸奶记录:$suckRecord ")
        // A record is treated as already saved when its date, totalTime and endTime all match a
        // stored row. In that case the row is updated instead of a duplicate being inserted.
        viewModelScope.launch {
            //查询是否存在同一天、结束时间和持续时间都一致的记录
            val id = recordDao.getRecordId(
                suckRecord.date,
                suckRecord.totalTime,
                suckRecord.endTime
            )

            //如果在同一天存在同结束时间和持续时间的记录则修改数据，否则新增
            val n = if (id != null) {
                // The existing id is copied onto the incoming object so that the update call
                // targets the stored row. The callback then receives that id; otherwise it
                // receives whatever insertSuckRecord returns.
                suckRecord.id = id
                recordDao.updateRecord(suckRecord)
                id
            } else {
                recordDao.insertSuckRecord(suckRecord)
            }
            // Switching to Main lets the callback touch UI state directly.
            withContext(Dispatchers.Main){
                onResult?.invoke(n)
            }
        }
    }


    // 修改吸奶记录
    fun updateRecord(suckRecord: SuckRecord, onResult: ((Boolean) -> Unit)? = null) {
        viewModelScope.launch {
            val updated = recordDao.updateRecord(suckRecord)
            withContext(Dispatchers.Main) {
                // True only when the DAO reports at least one changed row. An object whose id
                // matches no row yields false.
                onResult?.invoke(updated > 0)
            }
        }
    }


    // 删除吸奶记录
    fun deleteRecord(suckRecord: SuckRecord,onResult: ((Boolean) -> Unit)?) {
        viewModelScope.launch {
            val deleted = recordDao.delete(suckRecord)
            withContext(Dispatchers.Main) {
                // As with updates, a zero count from the DAO becomes false.
                onResult?.invoke(deleted > 0)
            }
        }
    }

    // 查询所有记录的年份集合
    fun getYearlyStats(onResult: (List<YearlyStats>) -> Unit) {
        viewModelScope.launch {
            // 调用dao
            val data = recordDao.getYearlyStats()
            withContext(Dispatchers.Main) {
                onResult(data)
            }
        }
    }

    // 查询某年的每月记录集合
    fun getMonthlyStats(
        year: String,
        onResult: (Map<String, List<MonthlyStats>>) -> Unit
    ) {
        viewModelScope.launch {
            // 调用dao
            val data = recordDao.getMonthlyStats(year)
            // 将 List<MonthlyStats> 按月份转换为 Map<String, List<MonthlyStats>>
            val monthMap = data.groupBy { it.month.split('-').last() }
            withContext(Dispatchers.Main) {
                onResult(monthMap)
            }
        }
    }

    // 查询某月的统计 传入月份yyyy-M
    fun getMonthStats(ym: String, onResult: (MonthlyStats?) -> Unit) {
        viewModelScope.launch {
            // 调用dao
            val data = recordDao.getMonthStats(ym)
            withContext(Dispatchers.Main) {
                onResult(data)
            }
        }
    }

    // 查询每月记录集合及每日详情 传入月份yyyy-M
    fun getMonthlyDetailStats(
        ym: String,
        onResult: (Map<String, List<DailyStats>>) -> Unit
    ) {
        viewModelScope.launch {
            // 调用dao
            val data = recordDao.getMonthDailyStats(ym)
            // 将 List<DailyStats> 转换为 Map<String, MutableList<DailyStats>>
            val dateMap = mutableMapOf<String, MutableList<DailyStats>>()
            // mutableMapOf is insertion-ordered, so days keep the order in which the DAO returned
            // them.
            data.forEach { dailyStats ->
                val date = dailyStats.date
                if (!dateMap.containsKey(date)) {
                    dateMap[date] = mutableListOf()
                }
                dateMap[date]!!.add(dailyStats)
            }
            // Fetches the raw records for every day found. Attaching them below only works if
            // DailyStats.date uses the same "yyyy-M-d" form produced from record.date.
            val recordList = recordDao.getRecordsByDates(dateMap.keys.toList())
            //按日期分组
            val listMap = mutableMapOf<String, MutableList<SuckRecord>>()
            recordList.forEach{record->
                val time = TimeUtils.millisFormat(record.date*1000,"yyyy-M-d")
                if (!listMap.containsKey(time)) {
                    listMap[time] = mutableListOf()
                }
                listMap[time]!!.add(record)
            }
            listMap.forEach{(key,value)->
                if(dateMap[key]?.isNotEmpty() == true){
                    dateMap[key]?.get(0)?.list = value
                }
            }

            withContext(Dispatchers.Main) {
                onResult(dateMap)
            }
        }
    }

    // 查询每周集合及详情 传入两个WeekBean 一个当前周的 一个上一周的
    fun getWeekStats(
        currentWeek: WeekBean,
        previousWeek: WeekBean,
        onResult: (LinkedHashMap<String, List<WeekStats>>, LinkedHashMap<String, List<WeekStats>>) -> Unit
    ) {
        viewModelScope.launch {
            // 调用dao
            val data = recordDao.getWeeklyStats(previousWeek.startDate, currentWeek.endDate)

            //将 List<WeekStats> 拆分成2个 List<WeekStats>
            val previousList = mutableListOf<WeekStats>()
            val currentList = mutableListOf<WeekStats>()
            data.forEach { stats ->
                when {
                    // The previous week is tested first, so a date inside both ranges goes only to
                    // previousList. Dates outside both ranges are dropped.
                    stats.date >= previousWeek.startDate && stats.date <= previousWeek.endDate -> {
                        previousList.add(stats)
                    }

                    stats.date >= currentWeek.startDate && stats.date <= currentWeek.endDate -> {
                        currentList.add(stats)
                    }
                }
            }
            // The cast depends on the Kotlin standard library's groupBy building a LinkedHashMap,
            // which keeps dateFormat keys in first-seen order.
            val previousMap = previousList.groupBy { it.dateFormat } as LinkedHashMap<String, List<WeekStats>>
            val currentMap = currentList.groupBy { it.dateFormat } as LinkedHashMap<String, List<WeekStats>>
            // These keys come from all fetched rows, so records are requested even for dates that
            // were dropped from both weeks.
            val recordMap = data.groupBy { it.dateFormat }
            val recordList = recordDao.getRecordsByDates(recordMap.keys.toList())
            //按日期分组
            val listMap = mutableMapOf<String, MutableList<SuckRecord>>()
            recordList.forEach{record->
                val time = TimeUtils.millisFormat(record.date*1000,"yyyy-M-d")
                if (!listMap.containsKey(time)) {
                    listMap[time] = mutableListOf()
                }
                listMap[time]!!.add(record)
            }
            listMap.forEach{(key,value)->
                when{
                    // When a day key appears in both maps, only the current week's entry receives
                    // the records.
                    currentMap[key]?.isNotEmpty() == true->{
                        currentMap[key]?.get(0)?.list = value
                    }
                    previousMap[key]?.isNotEmpty() == true->{
                        previousMap[key]?.get(0)?.list = value
                    }
                }
            }


            withContext(Dispatchers.Main) {
                onResult(currentMap, previousMap)
            }
        }
    }

    // 查询所有记录集合 每日
    fun getDayStats(onResult: (LinkedHashMap<String, MutableList<DailyStats>>) -> Unit) {
        viewModelScope.launch {
            // 调用dao
            val data = recordDao.getDayStats()
            // 将 List<DailyStats> 转换为 Map<String, MutableList<DailyStats>>
            val dateMap = mutableMapOf<String, MutableList<DailyStats>>()
            data.forEach { dailyStats ->
                val date = dailyStats.date
                if (!dateMap.containsKey(date)) {
                    dateMap[date] = mutableListOf()
                }
                // Each date gathers all its DailyStats rows in DAO order.
                dateMap[date]!!.add(dailyStats)
            }
            withContext(Dispatchers.Main) {
                // The cast holds because mutableMapOf creates a LinkedHashMap.
                onResult(dateMap as LinkedHashMap<String, MutableList<DailyStats>>)
            }
        }
    }

    // 查询某天的全部记录
    fun getDayDetailStats(
        date: String,
        onResult: (List<SuckRecord>) -> Unit
    ) {
        viewModelScope.launch {
            // 调用dao
            val recordList = recordDao.getRecordsByDates(listOf(date))
            withContext(Dispatchers.Main) {
                onResult(recordList)
            }
        }
    }

}
