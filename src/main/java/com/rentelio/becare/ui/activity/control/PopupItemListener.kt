/*
 * Handles choices from the control screen's popup menu by position. Position 1 opens help without
 * needing a device. It shows the product's help URL in WebActivity when one is set, and falls back
 * to the built-in HelpActivity otherwise. Every other position first looks up the current device
 * and stops with a no-device toast if none is found. It then connects, renames or deletes that
 * device through the activity.
 */
package com.rentelio.becare.ui.activity.control

import android.content.Intent
import com.rentelio.becare.R
import com.rentelio.becare.ui.activity.help.HelpActivity
import com.rentelio.becare.ui.activity.web.WebActivity
import com.rentelio.becare.ui.view.SpinnerPopWindow
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.ToastUtils

internal class PopupItemListener(
    private val controlActivity: ControlActivity
) : SpinnerPopWindow.OnItemSelectedListener {

    override fun onItemSelected(title: String, position: Int) {
        // Help is handled before the device lookup so it still works when no device is selected.
        if (position == 1) {
            val helpUrl = controlActivity.pro?.helpUrl
            if (helpUrl.isNullOrBlank()) {
                controlActivity.startActivity(
                    Intent(controlActivity.mContext, HelpActivity::class.java)
                )
            } else {
                val intent = Intent(controlActivity.mContext, WebActivity::class.java)
                intent.putExtra("showRefreshItem", true)
                intent.putExtra("url", helpUrl)
                controlActivity.startActivity(intent)
            }
            return
        }
        val device = controlActivity.getDevice(controlActivity.currentDeviceAddress)
        if (device == null) {
            ToastUtils.showCustomToast(controlActivity.getString(R.string.no_device))
            return
        }
        when (position) {
            // Position 0 connects only when both the permission and Bluetooth status checks pass.
            // Otherwise it requests permissions or calls toBleSet.
            0 -> if (controlActivity.deviceViewModel.checkBluetoothPermissions()) {
                if (controlActivity.deviceViewModel.checkBluetoothStatus()) {
                    controlActivity.isShutdown = false
                    controlActivity.connectDevice()
                } else {
                    controlActivity.toBleSet()
                }
            } else {
                controlActivity.requestBluetoothPermissions()
            }

            // Position 2 opens a rename dialog prefilled with the device's display name and keeps
            // it in currentAlertDialog. EditDeviceNameCallback handles the confirmed input, and
            // empty input shows its own tip.
            2 -> controlActivity.currentAlertDialog = AlertDialogUtils.showInputDialog(
                context = controlActivity.mContext,
                title = controlActivity.getString(R.string.edit_name_tit),
                message = controlActivity.getString(R.string.edit_name_input),
                preInput = device.getDisplayName(),
                okCallback = EditDeviceNameCallback(device, controlActivity),
                notEmptyTips = controlActivity.getString(R.string.edit_name_input_empty)
            )

            // Position 3 hands the device to deleteDevice. Any position not listed does nothing.
            3 -> controlActivity.deleteDevice(device)
        }
    }
}
