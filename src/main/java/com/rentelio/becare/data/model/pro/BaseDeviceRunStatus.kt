/*
 * Open base for a device's running state. Strength, custom and MAC can change; power and mode
 * cannot.
 */
package com.rentelio.becare.data.model.pro

open class BaseDeviceRunStatus(
    val powerState: Int,        // 开关状态
    val mode: Int,              // 运行模式
    var strength: Int,          // 力度档位
    var custom: Int,            // 自定义模式
    var macAddress:String = ""
)
