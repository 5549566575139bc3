package com.rentelio.becare.ui.activity.control

/**
 * 自动添加记录动作
 * Auto Add Record Action
 * 
 * 职责：为指定设备添加记录
 * Responsibility: Add a record for the given device
 */
internal class AutoAddRecordAction(
    private val activity: ControlActivity,
    private val deviceAddress: String
) : () -> Unit {
    /**
     * 执行自动添加记录操作
     * Execute auto add record action
     */
    override fun invoke() {
        activity.addRecord(deviceAddress)
    }
}
