/*
 * Acts on a choice in the device popup, always using the device whose address is held in the
 * activity's longDeviceAddress. Position 0 swaps the devices between the left and right status
 * cards. It moves the card selection, swaps the two stored addresses and exchanges the visible
 * timer, power, connection and mode state between the two card views. It then records the new
 * sides in the view model and restyles each card by its connection state. Position 1 connects
 * after permission and Bluetooth checks, position 2 opens a prefilled rename dialog handled by
 * EditDeviceNameCallback, and position 3 deletes the device.
 */
package com.rentelio.becare.ui.activity.control

import com.rentelio.becare.R
import com.rentelio.becare.data.model.DeviceDirection
import com.rentelio.becare.ui.view.SpinnerPopWindow
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.ToastUtils

/**
 * 设备弹出菜单项选择监听器
 * Device Popup Item Selection Listener
 *
 * 职责：处理设备管理弹窗中的各种操作
 * Responsibility: Handle various operations in device management popup
 *
 * 支持的操作：
 * Supported operations:
 * - 切换左右侧设备 | Switch left and right side devices
 * - 连接设备 | Connect device
 * - 编辑设备名称 | Edit device name
 * - 删除设备 | Delete device
 */
class DevicePopupItemListener(
    private val activity: ControlActivity
) : SpinnerPopWindow.OnItemSelectedListener {

    /**
     * 处理弹出菜单项选择
     * Handle popup menu item selection
     *
     * @param title 菜单标题 | Menu title
     * @param position 选中项位置 | Selected item position
     */
    override fun onItemSelected(title: String, position: Int) {
        // The title argument is never read, so every branch acts on the device found for
        // longDeviceAddress, whatever item text was shown.
        val device = activity.getDevice(activity.longDeviceAddress)
        if (device != null) {
            // Positions outside 0 to 3 match no branch and do nothing, and no toast is shown for
            // them.
            when (position) {
                // 切换左右侧
                0 -> {
                    // The card switch is chosen from the side the device holds before the swap; if
                    // longDeviceAddress matches neither side, no card switch happens but the swaps
                    // below still run.
                    if (activity.longDeviceAddress == activity.rightDeviceAddress) {
                        activity.switchToLeftCard()
                    } else if (activity.longDeviceAddress == activity.leftDeviceAddress) {
                        activity.switchToRightCard()
                    }
                    
                    // 交换设备地址
                    val temp = activity.leftDeviceAddress
                    // The addresses are swapped before anything reads them, so directionMap and
                    // the connection checks below already see the new sides.
                    activity.leftDeviceAddress = activity.rightDeviceAddress
                    activity.rightDeviceAddress = temp

                    // 交换计时和电源状态
                    val tempSeconds = activity.binding.llStatusLeft.tvTimeSeconds.text
                    // The left card's values are saved before they are overwritten, so they can be
                    // written to the right card afterwards; the same Drawable object moves across.
                    val tempMinutes = activity.binding.llStatusLeft.tvTimeMinutes.text
                    val tempPower = activity.binding.llStatusLeft.ivPower.drawable
                    val tempPowerBox = activity.binding.llStatusLeft.llPowerBox.visibility

                    // The left card takes the right card's timer text, power icon and power box
                    // visibility, then the right card gets the saved left values: a plain
                    // three-step swap.
                    activity.binding.llStatusLeft.tvTimeSeconds.text = activity.binding.llStatusRight.tvTimeSeconds.text
                    activity.binding.llStatusLeft.tvTimeMinutes.text = activity.binding.llStatusRight.tvTimeMinutes.text
                    activity.binding.llStatusLeft.ivPower.setImageDrawable(activity.binding.llStatusRight.ivPower.drawable)
                    activity.binding.llStatusLeft.llPowerBox.visibility = activity.binding.llStatusRight.llPowerBox.visibility

                    activity.binding.llStatusRight.tvTimeSeconds.text = tempSeconds
                    activity.binding.llStatusRight.tvTimeMinutes.text = tempMinutes
                    activity.binding.llStatusRight.ivPower.setImageDrawable(tempPower)
                    activity.binding.llStatusRight.llPowerBox.visibility = tempPowerBox

                    // 交换连接状态
                    val tempConnecting = activity.binding.llStatusLeft.llConnecting.visibility
                    // Connection indicators are swapped as visibility only.
                    val tempMode = activity.binding.llStatusLeft.tvMode.visibility
                    val tempOffline = activity.binding.llStatusLeft.llOffline.visibility
                    val tempHelp = activity.binding.llStatusLeft.ivHelp.visibility

                    activity.binding.llStatusLeft.llConnecting.visibility = activity.binding.llStatusRight.llConnecting.visibility
                    activity.binding.llStatusLeft.tvMode.visibility = activity.binding.llStatusRight.tvMode.visibility
                    activity.binding.llStatusLeft.llOffline.visibility = activity.binding.llStatusRight.llOffline.visibility
                    activity.binding.llStatusLeft.ivHelp.visibility = activity.binding.llStatusRight.ivHelp.visibility

                    activity.binding.llStatusRight.llConnecting.visibility = tempConnecting
                    activity.binding.llStatusRight.tvMode.visibility = tempMode
                    activity.binding.llStatusRight.llOffline.visibility = tempOffline
                    activity.binding.llStatusRight.ivHelp.visibility = tempHelp

                    // 交换离线和模式文本
                    val tempOfflineText = activity.binding.llStatusLeft.tvOffline.text
                    // tvMode visibility was already swapped above, so swapping its text here keeps
                    // both its text and its visibility with the device.
                    val tempModeText = activity.binding.llStatusLeft.tvMode.text

                    activity.binding.llStatusLeft.tvOffline.text = activity.binding.llStatusRight.tvOffline.text
                    activity.binding.llStatusLeft.tvMode.text = activity.binding.llStatusRight.tvMode.text

                    activity.binding.llStatusRight.tvOffline.text = tempOfflineText
                    activity.binding.llStatusRight.tvMode.text = tempModeText

                    // This runs only after both cards hold their swapped values.
                    activity.switchStatueLeftRightUI()

                    // 更新设备方向
                    val directionMap = mapOf(
                        activity.leftDeviceAddress to DeviceDirection.LEFT,
                        activity.rightDeviceAddress to DeviceDirection.RIGHT
                    )
                    // The map is keyed by the already swapped addresses. With left A and right B
                    // before the swap, it becomes {B: LEFT, A: RIGHT}. If both addresses are
                    // equal, the map holds one entry and RIGHT wins.
                    activity.deviceViewModel.updateDeviceDirections(directionMap)

                    // 更新UI显示
                    if (activity.deviceViewModel.isDeviceConnected(activity.leftDeviceAddress)) {
                        activity.binding.llStatusLeft.main.isSelected = true
                        activity.binding.llStatusLeft.ivIcon.isSelected = true
                        activity.binding.llStatusLeft.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                    } else {
                        activity.binding.llStatusLeft.main.isSelected = false
                        activity.binding.llStatusLeft.ivIcon.isSelected = false
                        activity.binding.llStatusLeft.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_bg)
                    }

                    // The right card is checked on its own, so both, one or neither card can end
                    // up selected.
                    if (activity.deviceViewModel.isDeviceConnected(activity.rightDeviceAddress)) {
                        activity.binding.llStatusRight.main.isSelected = true
                        activity.binding.llStatusRight.ivIcon.isSelected = true
                        activity.binding.llStatusRight.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                    } else {
                        activity.binding.llStatusRight.main.isSelected = false
                        activity.binding.llStatusRight.ivIcon.isSelected = false
                        activity.binding.llStatusRight.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_bg)
                    }
                }
                // 连接设备
                1 -> {
                    // Permissions are checked before Bluetooth status. Without permission the user
                    // is only asked for it, and with Bluetooth off toBleSet is called instead, so
                    // no connection is tried in either case.
                    if (activity.deviceViewModel.checkBluetoothPermissions()) {
                        if (activity.deviceViewModel.checkBluetoothStatus()) {
                            // ConnectErrTipCallback lets connectToDevice call showConnectErrTip
                            // whenever it decides the connection has failed.
                            activity.deviceViewModel.connectToDevice(device.macAddress, true, ConnectErrTipCallback(activity))
                        } else {
                            activity.toBleSet()
                        }
                    } else {
                        activity.requestBluetoothPermissions()
                    }
                }
                // 编辑设备名称
                2 -> {
                    // The dialog is kept in currentAlertDialog and prefilled with displayName.
                    activity.currentAlertDialog = AlertDialogUtils.showInputDialog(
                        activity.mContext,
                        activity.getString(R.string.edit_name_tit),
                        activity.getString(R.string.edit_name_input),
                        device.getDisplayName(),
                        null, null,
                        activity.getString(R.string.edit_name_input_empty),
                        null,
                        EditDeviceNameCallback(device, activity),
                        null
                    )
                }
                // 删除设备
                3 -> {
                    // Deletion, and anything done around it, is left to activity.deleteDevice with
                    // the device that was found.
                    activity.deleteDevice(device)
                }
            }
        } else {
            // Reached when getDevice finds nothing for longDeviceAddress, so no menu action runs.
            ToastUtils.showCustomToast(activity.getString(R.string.no_device))
        }
    }
}
