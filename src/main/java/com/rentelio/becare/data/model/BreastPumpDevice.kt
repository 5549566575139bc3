package com.rentelio.becare.data.model

import com.rentelio.becare.util.TimeUtils
import java.util.UUID

/**
 * 吸奶器设备数据类
 *
 * @param id 设备唯一标识
 * @param name 设备名称
 * @param alias 设备别名
 * @param macAddress 设备MAC地址
 * @param createTime 创建时间
 * @param lastConnectedTime 最后连接时间
 * @param direction 设备方向（左/右）
 * @param customName 用户自定义名称
 * @param status 设备状态
 */
data class BreastPumpDevice(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val alias: String,
    val macAddress: String,
    var createTime: Long = TimeUtils.getCurrentTimeStamp10(),
    var lastConnectedTime: Long = TimeUtils.getCurrentTimeStamp10(),
    var direction: DeviceDirection = DeviceDirection.UNKNOWN,
    val customName: String? = null,
    @Volatile
     var status: DeviceStatus = DeviceStatus.OFFLINE
) {
    // 设备电池电量
    var battery: Int = 0

    // 设备运行时间
    var time: Int = 0

    // 设备位置模式
    var positionMode: Int = 0

    // 获取显示名称（优先显示自定义名称）
    fun getDisplayName(): String {
        // Only a null customName falls back to alias. An empty or blank customName is still
        // returned as it is. Both name fields are non-null, so this never returns null.
        return customName ?: alias
    }
}
