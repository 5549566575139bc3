/*
 * Stores paired breast pump devices in the breast_pump_devices table through Room and exposes them
 * as a Flow that emits again whenever the table changes, most recently connected first. Existence
 * checks and field updates find rows by mac_address, but deleteDevice finds them by id, so callers
 * need both keys. Inserting a device whose key already exists replaces the old row instead of
 * failing.
 */
package com.rentelio.becare.data.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceDirection
import kotlinx.coroutines.flow.Flow

@Dao
interface BreastPumpDeviceDao {
    // 获取所有已绑定的设备 (按最后连接时间倒序排列)
    @Query("SELECT * FROM breast_pump_devices ORDER BY last_connected_at DESC")
    fun getAllDevices(): Flow<List<BreastPumpDevice>>

    // 检查设备是否已存在
    @Query("SELECT EXISTS(SELECT 1 FROM breast_pump_devices WHERE mac_address = :macAddress)")
    suspend fun isDeviceExists(macAddress: String): Boolean

    // 插入新设备
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDevice(device: BreastPumpDevice)

    // 删除设备
    @Query("DELETE FROM breast_pump_devices WHERE id = :deviceId")
    suspend fun deleteDevice(deviceId: String)

    // 更新最后连接时间
    @Query("UPDATE breast_pump_devices SET last_connected_at = :timestamp WHERE mac_address = :macAddress")
    suspend fun updateLastConnected(macAddress: String, timestamp: Long)

    // 更新自定义名称
    @Query("UPDATE breast_pump_devices SET custom_name = :customName WHERE mac_address = :macAddress")
    suspend fun updateCustomName(macAddress: String, customName: String)

    // 更新设备方向
    @Query("UPDATE breast_pump_devices SET direction = :direction WHERE mac_address = :deviceAddress")
    suspend fun updateDirection(deviceAddress: String, direction: DeviceDirection)

    /**
     * Runs one UPDATE for each map entry, in the map's iteration order. An address that matches no
     * row changes nothing, and an empty map does nothing.
     */
    suspend fun updateDeviceDirections(deviceDirections: Map<String, DeviceDirection>){
        deviceDirections.forEach { (deviceAddress, direction) ->
            updateDirection(deviceAddress, direction)
        }
    }

    // 更新设备
    @Update
    suspend fun updateDevice(device: BreastPumpDevice)
}
