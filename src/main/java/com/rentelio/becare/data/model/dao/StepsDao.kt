/*
 * Keeps pump step presets in steps_presetting. Each row carries a title, a device name, a
 * direction, a sort position and a checked flag. Lists come back ordered by sort and then by id,
 * and the checked rows of a device, observed as a Flow, form its current selection. updateSteps
 * finds rows by title, device and direction, while isCustomStepsExists and uncheck match title and
 * direction across all devices.
 */
package com.rentelio.becare.data.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.rentelio.becare.data.model.StepsData
import kotlinx.coroutines.flow.Flow

@Dao
interface StepsDao {
    // 插入或替换吸奶器数据
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSteps(stepsData: StepsData): Long

    // 查询并按 sort 升序排列
    @Query("""
        SELECT * FROM steps_presetting 
        WHERE deviceName = :deviceName 
        ORDER BY sort ASC, id ASC
    """)
    suspend fun getSteps(deviceName: String): List<StepsData>

    // 查询指定设备的所有吸奶器数据（同时包括左侧和右侧设备）
    @Query("""
        SELECT * FROM steps_presetting 
        WHERE deviceName IN (:deviceName, :leftDeviceAddress, :rightDeviceAddress)
        ORDER BY sort ASC, id ASC
    """)
    /**
     * deviceName is compared against all three values, so one list holds the presets of the
     * combined name and of both side addresses, interleaved by sort.
     */
    suspend fun getSteps(deviceName: String, leftDeviceAddress: String, rightDeviceAddress: String): List<StepsData>

    // 查询指定设备的当前吸奶方式
    @Query("""
        SELECT * FROM steps_presetting 
        WHERE deviceName = :deviceName 
        AND checked = 1
        ORDER BY id ASC
    """)
    fun getCurrentSteps(deviceName:String): Flow<List<StepsData>>

    // 更新吸奶器数据
    @Query("""
        UPDATE steps_presetting 
        SET data = :data,
            sort = :sort, 
            checked = :checked
        WHERE title = :title 
        AND deviceName = :macAddress 
        AND direction = :direction
    """)
    /**
     * Returns the number of rows changed; 0 means no preset has this title, device and direction,
     * and no row is inserted.
     */
    suspend fun updateSteps(
        title: String,
        data: String,
        macAddress: String,
        sort: Int,
        direction: Int,
        checked: Boolean
    ) : Int

    // 只更新 sort 字段
    @Query("UPDATE steps_presetting SET sort = :sort WHERE id IN (:ids)")
    suspend fun updateSortForIds(sort: Int,ids: List<Long>) :Int


    // 检查是否存在相同名称和方向的数据
    @Query("""
        SELECT EXISTS(
            SELECT 1 FROM steps_presetting 
            WHERE title = :name AND direction = :direction
        )
    """)
    suspend fun isCustomStepsExists(name: String, direction: Int): Boolean

    /**
     * Sets checked to the value passed in, on every row with this title and direction whatever its
     * device, and returns how many rows changed.
     */
    @Query("UPDATE steps_presetting SET checked = :checked WHERE title = :name and direction = :direction")
    suspend fun uncheck(checked:Boolean,name:String,direction:Int):Int
}
