/*
 * Keeps a map of strings by position for the custom screen's fragments, and loads, checks and
 * saves step programs through the app's StepsDao. Database work runs on viewModelScope, and
 * results come back on the main thread through callbacks rather than LiveData. The per-device read
 * renumbers stored sort values toward keys 0 and 1 and writes that renumbering back to the
 * database. It then caches the result for getAllSteps. Both save methods first call uncheck on the
 * same title and direction when isRun is set.
 */
package com.rentelio.becare.ui.activity.custom

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.rentelio.becare.MyApp
import com.rentelio.becare.data.model.StepsData
import com.rentelio.becare.data.model.dao.StepsDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomViewModel(application: MyApp) : AndroidViewModel(application) {
    /**
     * Taken from the application instance, so this view model can only be built with MyApp.
     */
    private val stepsDao = application.stepsDao
    private val _fragmentData = MutableLiveData<Map<Int, String>>()
    /**
     * Read-only view of the position-to-string map; setFragmentData is the only method that
     * replaces it.
     */
    val fragmentData: LiveData<Map<Int, String>> = _fragmentData

    /**
     * Last map delivered by the per-device getSteps; it stays empty until that call has completed
     * once.
     */
    private var cachedSteps: Map<Int, List<StepsData>> = emptyMap()

    fun setFragmentData(position: Int, data: String) {
        // A fresh copy is built, so a map already posted to the LiveData is never mutated. It is
        // taken on the main thread, so each call builds on the one before it.
        viewModelScope.launch(Dispatchers.Main) {
            val currentData = _fragmentData.value?.toMutableMap() ?: mutableMapOf()
            currentData[position] = data
            _fragmentData.value = currentData
        }
    }

    fun getSteps(
        deviceName: String,
        leftDeviceAddress: String,
        rightDeviceAddress: String,
        onResult: (List<StepsData>) -> Unit
    ) {
        viewModelScope.launch {
            // Rows are passed to the callback as returned, with no grouping or sort rewriting in
            // this overload.
            val steps = stepsDao.getSteps(deviceName, leftDeviceAddress, rightDeviceAddress)
            withContext(Dispatchers.Main) { onResult(steps) }
        }
    }

    fun getSteps(deviceName: String, onResult: (Map<Int, List<StepsData>>) -> Unit) {
        viewModelScope.launch {
            val resultMap = mutableMapOf<Int, List<StepsData>>()
            // An empty result skips the grouping, so the callback receives an empty map.
            val steps = stepsDao.getSteps(deviceName)
            if (steps.isNotEmpty()) {
                val groupedSteps = steps.groupBy { it.sort }

                val group0 = groupedSteps[0] ?: emptyList()
                val group1 = groupedSteps[1] ?: emptyList()
                val group2 = groupedSteps[2] ?: emptyList()

                // Branches on the number of distinct sort values. For example, rows with sorts 1
                // and 2 take case 2's last branch. They come back under keys 0 and 1, and both
                // groups are rewritten in the database, so the next read takes case 2's first
                // branch with no writes.
                when (groupedSteps.keys.size) {
                    // A lone sort-1 or sort-2 group is moved to key 0 and its rows are updated to
                    // sort 0; a lone sort-0 group is returned without writes.
                    1 -> {
                        // 只有一个 sort 分组
                        if (group1.isNotEmpty() && group2.isEmpty()) {
                            stepsDao.updateSortForIds(0, group1.map { it.id })
                            resultMap[0] = group1
                        } else if (group1.isEmpty() && group2.isNotEmpty()) {
                            stepsDao.updateSortForIds(0, group2.map { it.id })
                            resultMap[0] = group2
                        } else {
                            resultMap[0] = group0
                        }
                    }

                    2 -> {
                        if (group0.isNotEmpty() && group1.isNotEmpty()) {
                            // 保留 0 和 1
                            resultMap[0] = group0
                            resultMap[1] = group1
                        } else if (group0.isNotEmpty() && group2.isNotEmpty()) {
                            // 保留 0 和 2 → 将 2 改为 1
                            resultMap[0] = group0
                            resultMap[1] = group2
                            stepsDao.updateSortForIds(1, group2.map { it.id })
                        } else if (group1.isNotEmpty() && group2.isNotEmpty()) {
                            // 将 1 改为 0，2 改为 1
                            resultMap[0] = group1
                            resultMap[1] = group2
                            stepsDao.updateSortForIds(0, group1.map { it.id })
                            stepsDao.updateSortForIds(1, group2.map { it.id })
                        }
                    }

                    // With three groups, the grouped map is returned as it is, and nothing is
                    // written.
                    3 -> {
                        // 保留全部
                        resultMap.putAll(groupedSteps)
                    }
                }
            }
            // The cache is assigned on the main thread just before the callback, so getAllSteps
            // called from inside the callback already sees the new map.
            withContext(Dispatchers.Main) {
                cachedSteps = resultMap.toMap()
                onResult(resultMap.toMap())
            }
        }
    }

    fun getAllSteps(): Map<Int, List<StepsData>> {
        return cachedSteps
    }

    fun checkCustomStepsExistence(
        deviceName: String,
        sort: Int,
        onResult: (Boolean, Boolean) -> Unit
    ) {
        viewModelScope.launch {
            // 使用 Deferred 来异步获取两个检查结果
            val isDirection0Deferred = async { stepsDao.isCustomStepsExists(deviceName, 0) }
            val isDirection1Deferred = async { stepsDao.isCustomStepsExists(deviceName, 1) }

            // 等待两个异步操作完成
            val isDirection0Exists = isDirection0Deferred.await()
            val isDirection1Exists = isDirection1Deferred.await()

            // 在主线程中调用回调
            withContext(Dispatchers.Main) {
                onResult(isDirection0Exists, isDirection1Exists)
            }
        }
    }

    fun updateSteps(stepsData: StepsData, isRun: Boolean, onResult: ((Boolean) -> Unit)?) {
        viewModelScope.launch {
            if (isRun) {
                // Runs before the save, so any rows uncheck changes are changed before this
                // program's row is written.
                stepsDao.uncheck(false, stepsData.title, stepsData.direction)
            }
            // The program's own row (by id, or by side and program slot when it was added on this
            // screen) is replaced, so a new title is kept and two programs stored under the same
            // title on one side each keep their own steps.
            val id = if (stepsData.id != 0L) stepsData.id else stepsDao.getSteps(stepsData.name)
                .firstOrNull { it.direction == stepsData.direction && it.sort == stepsData.sort }?.id ?: 0L
            // When an id is found, success is a positive row id from insertSteps. When none is
            // found, updateSteps matches on the given fields, and success is a positive count of
            // changed rows.
            val rowsAffected = if (id != 0L) stepsDao.insertSteps(stepsData.copy(id = id)).toInt() else stepsDao.updateSteps(
                stepsData.title, stepsData.data, stepsData.name, stepsData.sort, stepsData.direction, stepsData.isSelected
            )
            withContext(Dispatchers.Main) {
                onResult?.invoke(rowsAffected > 0)
            }
        }
    }

    fun addSteps(stepsData: StepsData, isRun: Boolean, onResult: ((Boolean) -> Unit)?) {
        viewModelScope.launch {
            if (isRun) {
                stepsDao.uncheck(false, stepsData.title, stepsData.direction)
            }
            // The row is stored with isSelected true only when isRun is set, and uncheck has
            // already run. A returned row id above 0 counts as success.
            val id = stepsDao.insertSteps(stepsData.copy(isSelected = isRun))
            withContext(Dispatchers.Main) {
                onResult?.invoke(id > 0)
            }
        }
    }
}
