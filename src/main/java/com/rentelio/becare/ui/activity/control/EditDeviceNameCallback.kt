/*
 * Applies a new name from the rename dialog: it closes the dialog, then shows the name on the
 * status card that holds the device, with that side's label passed as the first-line indent text.
 * Finally it saves the name through the view model, keyed by the device id.
 */
package com.rentelio.becare.ui.activity.control

import androidx.appcompat.app.AlertDialog
import com.rentelio.becare.R
import com.rentelio.becare.data.model.BreastPumpDevice

/**
 * 编辑设备名称回调
 * Edit Device Name Callback
 * 
 * 职责：处理设备名称编辑操作
 * Responsibility: Handle device name edit operation
 */
internal class EditDeviceNameCallback(
    private val device: BreastPumpDevice,
    private val activity: ControlActivity
) : (AlertDialog, String) -> Unit {
    /**
     * 处理设备名称编辑
     * Handle device name edit
     * 
     * @param alert 提示对话框
     * @param text 新设备名称
     */
    override fun invoke(alert: AlertDialog, text: String) {
        alert.dismiss()

        // A device on neither side still has its name saved, but no card text changes.
        if (device.macAddress == activity.leftDeviceAddress) {
            activity.setTextWithFirstLineIndent(
                activity.binding.llStatusLeft.tvName, 
                text, 
                activity.getString(R.string.act_control_left)
            )
        } else if (device.macAddress == activity.rightDeviceAddress) {
            activity.setTextWithFirstLineIndent(
                activity.binding.llStatusRight.tvName, 
                text, 
                activity.getString(R.string.act_control_right)
            )
        }

        activity.deviceViewModel.editDeviceName(device.id, text)
    }
}
