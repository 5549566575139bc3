/*
 * Run-status variant that only adds a readable toString to the base state.
 */
package com.rentelio.becare.data.model.pro

/**
 * Passes every argument unchanged to the base constructor. custom defaults to 0 and MAC to empty.
 */
class DeviceRunStatusAE17(powerState: Int,mode: Int,strength: Int,custom:Int = 0,macAddress:String = "") :
    BaseDeviceRunStatus(powerState,mode,strength,custom,macAddress) {
    /**
     * Prints strength under the left-strength label, and includes the MAC.
     */
    override fun toString(): String {
        return """
                |  开关状态: $powerState
                |  运行模式: $mode
                |  左力度:  $strength
                |  自定义:  ${custom}
                |  mac:  $macAddress
            """.trimMargin()
    }
}
