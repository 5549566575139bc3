package com.rentelio.becare.ui.activity.control

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.model.DeviceDirection
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.util.AlertDialogDeviceSelectUtils
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.ToastUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 控制页
 */
class ControlActivity : BaseActivity<ActivityControlBinding>() {

    private var isStop: Boolean = false
    private var isAddLeft = false
    private var deviceName: String = ""
    private lateinit var deviceViewModel: DeviceViewModel
    private var currentDeviceAddress: String = "" // 当前选中设备的MAC地址
    private var leftDeviceAddress: String = ""    // 左侧设备的MAC地址
    private var rightDeviceAddress: String = ""   // 右侧设备的MAC地址
    private var currentAlertDialog: AlertDialog? = null // 用于保存dialog实例

    private fun selectDevice(isAdd2Left: Boolean, showTip: Boolean) {
        isAddLeft = isAdd2Left
        // 筛选同名且尚未分配到左右两侧的设备
        val allDeviceMac =
            deviceViewModel.getAllDevices().filter { it.name ==  deviceName &&
                    it.macAddress != leftDeviceAddress && it.macAddress != rightDeviceAddress }

        // navigationFlags blocks repeated calls: while it is set, this method does nothing. It is
        // cleared 500 ms later whatever the dialog outcome, so a double tap opens only one dialog
        // or search.
        if (!navigationFlags) {
            navigationFlags = true

            // With no candidates, showTip decides whether the user confirms first or goes straight
            // to the search screen.
            if (allDeviceMac.isEmpty()) {
                // 保存dialog实例
                if (showTip) {
                    currentAlertDialog = AlertDialogUtils.showConfirmDialog(
                        context = mContext,
                        text = getString(R.string.add_device_tip2),
                        btnOkText = getString(R.string.add_device_go),
                        onOk = {
                            it.dismiss()
                            toSearchDevice() }
                    )
                } else {
                    toSearchDevice()
                }

            } else {
                // 保存dialog实例
                currentAlertDialog = AlertDialogDeviceSelectUtils.show(
                    mContext = mContext,
                    deviceList = allDeviceMac,
                    onNoDeviceClicked = { toSearchDevice() },
                    onDeviceSelected = { _, deviceMac, name ->
                        currentDeviceAddress = deviceMac

                        if (isAdd2Left) {
                            // The address is stored here, so the next filter above leaves this
                            // device out for both sides.
                            leftDeviceAddress = deviceMac
                            deviceViewModel.updateDirection(deviceMac, DeviceDirection.LEFT)
                            switchToLeftCard()

                            // Selected styling is applied only if the device is already connected
                            // at selection time.
                            if(deviceViewModel.isDeviceConnected(deviceMac)){
                                binding.llStatusLeft.main.isSelected = true
                                binding.llStatusLeft.ivIcon.isSelected = true
                                binding.llStatusLeft.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                            }
                            // show timer
                            binding.llStatusLeft.tvTimeMinutes.visibility = View.VISIBLE
                            binding.llStatusLeft.tvTimeDivider.visibility = View.VISIBLE
                            binding.llStatusLeft.tvTimeSeconds.visibility = View.VISIBLE
                            // hide add button
                            binding.llStatusLeft.ivAdd.visibility = View.INVISIBLE

                            setTextWithFirstLineIndent(binding.llStatusLeft.tvName, name,
                                getString(R.string.act_control_left))

                        } else {
                            rightDeviceAddress = deviceMac
                            deviceViewModel.updateDirection(deviceMac, DeviceDirection.RIGHT)
                            switchToRightCard()

                            if(deviceViewModel.isDeviceConnected(deviceMac)){
                                binding.llStatusRight.main.isSelected = true
                                binding.llStatusRight.ivIcon.isSelected = true
                                binding.llStatusRight.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                            }

                            // show timer
                            binding.llStatusRight.tvTimeMinutes.visibility = View.VISIBLE
                            binding.llStatusRight.tvTimeDivider.visibility = View.VISIBLE
                            binding.llStatusRight.tvTimeSeconds.visibility = View.VISIBLE
                            // hide add button
                            binding.llStatusRight.ivAdd.visibility = View.INVISIBLE

                            setTextWithFirstLineIndent(binding.llStatusRight.tvName, name,
                                getString(R.string.act_control_right))
                        }
                        lifecycleScope.launch {
                            // This coroutine and the connect callback below are started
                            // independently and are not ordered against each other.
                            selectDeviceLaunch(this@ControlActivity)
                        }
                        deviceViewModel.connectToDevice(deviceMac, true){
                            selectDeviceConnect(this@ControlActivity)
                        }
                    },
                )
            }

            // The reset runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // within the 500 ms.
            lifecycleScope.launch {
                delay(500)
                navigationFlags = false
            }
        }
    }

    // 是否正在显示设备连接失败的提示框
    private var showingErrTip = false

    /**
     * 显示连接失败的提示弹窗
     */
    private fun showConnectErrTip() {
        // 避免重复显示
        if (showingErrTip) return
        // The flag is set before the alert is shown and cleared only when it is dismissed, so
        // failures reported meanwhile show no second alert.
        showingErrTip = true
        // 显示提示弹窗
        currentAlertDialog = AlertDialogUtils.showAlert(
            mContext,
            getString(R.string.connect_failed),
            getString(R.string.i_know),
            null
        ) {
            showingErrTip = false
        }
    }

    /**
     * The checks run in order: permission, then whether any side has a device, then the connection
     * of currentDeviceAddress only. The other side's device is not checked.
     */
    private fun checkDeviceConnected(showTip: Boolean = true): Boolean {
        if (!deviceViewModel.checkBluetoothPermissions()) {
            requestBluetoothPermissions()
            return false
        }
        // 检查是否有设备添加
        if (leftDeviceAddress.isBlank() && rightDeviceAddress.isBlank()) {
            if (showTip) ToastUtils.showCustomToast(getString(R.string.no_device))
            return false
        }
        // 检查当前设备是否已连接
        if (!(deviceViewModel.isDeviceConnected(currentDeviceAddress))) {
            if (showTip) ToastUtils.showCustomToast(getString(R.string.device_unconnect))
            return false
        }
        return true
    }

    private fun updateMode(position: Int, title: String){
    }

    override fun onPause() {
        super.onPause()
        isStop = true
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen drops both connections, but the side addresses are kept.
        deviceViewModel.disconnectingFromDevice(leftDeviceAddress)
        deviceViewModel.disconnectingFromDevice(rightDeviceAddress)
    }

    override fun onDestroy() {
        // 在Activity销毁时解注册EventBus
        EventBus.getDefault().unregister(this)
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        unregisterReceiver(bluetoothStateReceiver)
        deviceViewModel.clearSend(leftDeviceAddress)
        deviceViewModel.clearSend(rightDeviceAddress)
        // This cancels any running card animation so it does not keep running after the activity
        // is gone.
        binding.llCardContainer.animate().cancel()
        super.onDestroy()
    }

    // 蓝牙状态广播接收器
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // With STATE_OFF as the default, an intent without the extra is ignored.
                val state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.STATE_OFF
                )
                // Only STATE_ON triggers a rescan and card refresh. Turning Bluetooth off is not
                // handled here.
                if (state == BluetoothAdapter.STATE_ON) {
                    // 蓝牙已打开，可以重新扫描设备
                    search()
                    populateDeviceCards()
                }
            }
        }
    }
}
