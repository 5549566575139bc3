package com.rentelio.becare.ui.activity.control

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.model.pro.BaseDeviceRunStatus
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.ui.activity.statistics.EditRecordSheetDialog
import com.rentelio.becare.ui.view.SinglePickerSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ControlActivity : BaseActivity<ActivityControlBinding>() {
    // 设备名称
    private lateinit var deviceName: String

    // 设备运行数据
    private val runData: MutableMap<String, BaseDeviceRunStatus> = mutableMapOf()

    // 设备时间数据
    private val timeMap: MutableMap<String, Int> = mutableMapOf()

    // 设备地址
    lateinit var leftDeviceAddress: String
    lateinit var rightDeviceAddress: String
    lateinit var currentDeviceAddress: String

    // 当前是否处于关机状态
    var isShutdown = false

    private var maxStrength = 0
    private var gearOptions: List<String>? = null

    // 底部弹窗
    private var datePickerSheetDialog: SinglePickerSheetDialog? = null
    private var recordSheetDialog: EditRecordSheetDialog? = null

    // 弹窗
    var currentAlertDialog: AlertDialog? = null
    private var editingRecord = false

    internal fun shutdown() {
        isShutdown = true
        // The navigation flag stops repeated shutdowns until the left step has run, about 200 ms
        // later.
        if (!getNavigationFlags()) {
            setNavigationFlags(true)
            sendShutdown(currentDeviceAddress)
            // lifecycleScope cancels this if the activity is destroyed first, so the step may
            // never run.
            lifecycleScope.launch {
                delay(200)
                withContext(Dispatchers.Main) {
                    shutdownLeftStep(this@ControlActivity)
                }
                setNavigationFlags(false)
            }
            // If the current address matches neither side, no card changes and no run data is
            // removed.
            if (currentDeviceAddress == leftDeviceAddress) {
                runData.remove(leftDeviceAddress)
                binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                binding.llStatusLeft.ivHelp.visibility = View.INVISIBLE
                binding.llStatusLeft.llOffline.visibility = View.VISIBLE
                binding.llStatusLeft.tvOffline.text = getString(R.string.device_offline)
            } else if (currentDeviceAddress == rightDeviceAddress) {
                runData.remove(rightDeviceAddress)
                binding.llStatusRight.llConnecting.visibility = View.INVISIBLE
                binding.llStatusRight.tvMode.visibility = View.INVISIBLE
                binding.llStatusRight.ivHelp.visibility = View.INVISIBLE
                binding.llStatusRight.llOffline.visibility = View.VISIBLE
                binding.llStatusRight.tvOffline.text = getString(R.string.device_offline)
            }
            // Runs about 100 ms after the left step; it leaves the navigation flag untouched.
            lifecycleScope.launch {
                delay(300)
                withContext(Dispatchers.Main) {
                    shutdownRightStep(this@ControlActivity)
                }
            }
        }
    }

    internal fun addRecord(deviceAddress: String) {
        if (deviceAddress == leftDeviceAddress) {
            binding.llStatusLeft.main.isSelected = false
            binding.llStatusLeft.ivIcon.isSelected = false
            binding.llStatusLeft.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_bg)
        } else if (deviceAddress == rightDeviceAddress) {
            binding.llStatusRight.main.isSelected = false
            binding.llStatusRight.ivIcon.isSelected = false
            binding.llStatusRight.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_bg)
        }
        // The card styling above is reset even when a record sheet is already open; this flag
        // blocks a second sheet and is cleared only on dismiss.
        if (editingRecord) return
        editingRecord = true
        val title = getString(R.string.done_suck)
        recordSheetDialog = EditRecordSheetDialog().apply {
            arguments = Bundle().apply {
                putString("leftDeviceAddress", leftDeviceAddress)
                putString("rightDeviceAddress", rightDeviceAddress)
                putString("deviceName", deviceName)
                putString("title", title)
                timeMap[deviceAddress]?.let {
                    when (it) {
                        // Counts of 58 or 59 are saved as 60; others pass through. With no entry
                        // for the address, no duration is put.
                        58, 59 -> putInt("duration", 60)
                        else -> putInt("duration", it)
                    }
                }
            }
        }
        recordSheetDialog?.setOnCancelListener {
            recordCompletion()
        }
        recordSheetDialog?.setOnSaveListener {
            recordCompletion()
        }
        recordSheetDialog?.setOnDismissListener {
            editingRecord = false
        }
        recordSheetDialog?.show(supportFragmentManager, "recordSheetDialog")
    }
    private fun recordCompletion() {
        // A device with no run data counts as closed, so a side removed by shutdown() reads as off
        // here.
        val isLeftClosed = (runData[leftDeviceAddress]?.powerState ?: 0) == 0
        val isRightClosed = (runData[rightDeviceAddress]?.powerState ?: 0) == 0
        // Both sides off ends the screen without dismissing the sheet first.
        if (isLeftClosed && isRightClosed) {
            finish()
            return
        }
        recordSheetDialog?.dismiss()
        isShutdown = false
        // Reached only when the right side is still on, so control moves to the right card.
        if (isLeftClosed) {
            timeMap.remove(leftDeviceAddress)
            binding.llStatusLeft.tvTimeSeconds.text = "00"
            binding.llStatusLeft.tvTimeMinutes.text = "00"
            if (currentDeviceAddress != rightDeviceAddress) {
                currentDeviceAddress = rightDeviceAddress
                switchToRightCard()
                updateControlUI()
            }
        } else {
            timeMap.remove(rightDeviceAddress)
            binding.llStatusRight.tvTimeSeconds.text = "00"
            binding.llStatusRight.tvTimeMinutes.text = "00"
            if (currentDeviceAddress != leftDeviceAddress) {
                currentDeviceAddress = leftDeviceAddress
                switchToLeftCard()
                updateControlUI()
            }
        }
    }


    private fun autoAddRecord(deviceAddress: String) {
        // Open dialogs are closed before the time check, even when no record follows.
        currentAlertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        datePickerSheetDialog?.dismiss()
        popupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val useTime = timeMap[deviceAddress]
        // No record is offered for a missing or zero time.
        if (useTime == null || useTime <= 0) return
        isShutdown = true
        lifecycleScope.launch {
            delay(300)
            withContext(Dispatchers.Main) {
                autoAddRecordUi(this@ControlActivity, deviceAddress)
            }
        }
    }

    private fun switchLeftRightControl(isLeft: Boolean) {
        if (isLeft) {
            if (leftDeviceAddress.isBlank()) {
                selectDevice(true)
            }
            // Assigned even if the address is still blank after selectDevice.
            currentDeviceAddress = leftDeviceAddress
        } else {
            if (rightDeviceAddress.isBlank()) {
                selectDevice(false)
            }
            currentDeviceAddress = rightDeviceAddress
        }
        updateControlUI()
    }

    private fun selectGear() {
        if (getNavigationFlags()) return
        setNavigationFlags(true)
        vibrateOnClick()
        val title = getString(R.string.custom_sel_gear_tip)
        // Above 5, the options come from gearOptions (empty when null); otherwise a fixed 1 to 5
        // list is used.
        val options: Array<String> = if (maxStrength > 5) {
            gearOptions?.toTypedArray() ?: arrayOf()
        } else {
            arrayOf("1", "2", "3", "4", "5")
        }
        this.datePickerSheetDialog = SinglePickerSheetDialog().apply {
            arguments = Bundle().apply {
                val currentIndex = runData[currentDeviceAddress]?.strength ?: 0
                // The index is looked up in gearOptions, not in options; it is 0 when gearOptions
                // is null and -1 when the strength is absent.
                val index = gearOptions?.indexOf(currentIndex.toString()) ?: 0
                putStringArray("options_data", options)
                putInt("current_index", index)
                putString("title", title)
            }
        }
        datePickerSheetDialog?.setOnTimeSelectedListener { selectedValue ->
            try {
                sendGear(selectedValue.toInt())
            } catch (e: Exception) {
            }
        }
        datePickerSheetDialog?.show(supportFragmentManager, "gearPickerSheetDialog")
        // The flag is released 500 ms after show, whether or not the picker is still open.
        lifecycleScope.launch {
            delay(500)
            setNavigationFlags(false)
        }
    }

}
