package com.rentelio.becare.ui.activity.control

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SizeUtils
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.pro.BaseDeviceRunStatus
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.ui.activity.search.SearchActivity
import com.rentelio.becare.util.AlertDialogUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ControlActivity : BaseActivity<ActivityControlBinding>() {

    private lateinit var addDeviceForResult: ActivityResultLauncher<Intent>
    var currentAlertDialog: AlertDialog? = null
    private var isLeavingForResult = false
    val deviceViewModel = DeviceViewModel()
    private var deviceName: String? = null
    var currentDeviceAddress: String = ""
    var leftDeviceAddress: String = ""
    var rightDeviceAddress: String = ""
    private val runData = mutableMapOf<String, BaseDeviceRunStatus>()
    private val timeMap = mutableMapOf<String, Int>()
    var longDeviceAddress: String = ""

    private fun showMenu(deviceAddress: String, isLeft: Boolean) {
        // Set before the guard, so a tap that the guard ignores still replaces the remembered
        // address.
        longDeviceAddress = deviceAddress
        // Debounce: repeat taps are ignored until the 500 ms reset below, so a quick burst opens
        // one menu.
        if (!navigationFlags) {
            navigationFlags = true
            // The popup is 30 dp wider than the card. For example, a 1000 px card at density 3
            // gives 1000 + 90 = 1090 px.
            val mainWidth = binding.llStatusLeft.main.width + SizeUtils.dp2px(30f)
            val offsetY = -SizeUtils.dp2px(14f)
            devicePopupWindow?.setWidth(mainWidth)
            if (isLeft) {
                // The first entry always offers the opposite side. devicesMenuList must be
                // non-null with at least one entry, or first() and the !! throw.
                devicesMenuList?.first()?.title = getString(R.string.set_as_right_device)
                devicePopupWindow?.updateData(devicesMenuList!!)
                val offsetX = -SizeUtils.dp2px(14f)
                devicePopupWindow?.showAsDropDown(binding.llStatusLeft.llTop, offsetX, offsetY)
            } else {
                devicesMenuList?.first()?.title = getString(R.string.set_as_left_device)
                devicePopupWindow?.updateData(devicesMenuList!!)
                val offsetX = -SizeUtils.dp2px(16f)
                devicePopupWindow?.showAsDropDown(binding.llStatusRight.llTop, offsetX, offsetY)
            }
            // Allow the menu to be opened again after a short delay
            lifecycleScope.launch {
                delay(500)
                navigationFlags = false
            }
        }
    }

    fun deleteDevice(device: BreastPumpDevice) {
        // Any address that is not the left one takes the right card's name, even one bound to
        // neither side.
        val deviceName =
            if (device.macAddress == leftDeviceAddress) binding.llStatusLeft.tvName.text else
                binding.llStatusRight.tvName.text
        val title = getString(R.string.delete_tip2, deviceName)
        currentAlertDialog = AlertDialogUtils.showConfirmDialog(
            mContext, title, onConfirm = {
                it.dismiss()
                deviceViewModel.deleteDevice(device)
                if (device.macAddress == leftDeviceAddress) {
                    binding.llStatusLeft.tvTimeSeconds.text = "00"
                    binding.llStatusLeft.tvTimeMinutes.text = "00"
                    binding.llStatusLeft.llPowerBox.visibility = View.INVISIBLE
                    binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                    binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                    binding.llStatusLeft.llOffline.visibility = View.INVISIBLE
                    binding.llStatusLeft.ivHelp.visibility = View.INVISIBLE
                    // Selection falls back to the other side. If that side is unbound, it becomes
                    // "" and no card is switched to.
                    currentDeviceAddress = rightDeviceAddress
                    binding.llStatusLeft.main.isSelected = false
                    binding.llStatusLeft.ivIcon.isSelected = false
                    binding.llStatusLeft.tvLr
                        .setBackgroundResource(R.drawable.act_control_status_lr_bg)
                    if (currentDeviceAddress.isNotEmpty()) switchToRightCard()
                    // The entries are removed before the address is blanked. In the other order,
                    // the removal would look up the key "" and leave the entries behind.
                    runData.remove(leftDeviceAddress)
                    timeMap.remove(leftDeviceAddress)
                    leftDeviceAddress = ""
                    binding.llStatusLeft.tvTimeMinutes.visibility = View.INVISIBLE
                    binding.llStatusLeft.tvTimeDivider.visibility = View.INVISIBLE
                    binding.llStatusLeft.tvTimeSeconds.visibility = View.INVISIBLE
                    binding.llStatusLeft.ivAdd.visibility = View.VISIBLE
                    setTextWithFirstLineIndent(
                        binding.llStatusLeft.tvName,
                        getString(R.string.bind_device),
                        getString(R.string.act_control_left),
                    )
                } else if (device.macAddress == rightDeviceAddress) {
                    binding.llStatusRight.tvTimeSeconds.text = "00"
                    binding.llStatusRight.tvTimeMinutes.text = "00"
                    binding.llStatusRight.llPowerBox.visibility = View.INVISIBLE
                    binding.llStatusRight.tvMode.visibility = View.INVISIBLE
                    binding.llStatusRight.llConnecting.visibility = View.INVISIBLE
                    binding.llStatusRight.llOffline.visibility = View.INVISIBLE
                    binding.llStatusRight.ivHelp.visibility = View.INVISIBLE
                    // Mirrors the left branch: take the left address as the selection, then drop
                    // the data before blanking the address.
                    currentDeviceAddress = leftDeviceAddress
                    binding.llStatusRight.main.isSelected = false
                    binding.llStatusRight.ivIcon.isSelected = false
                    binding.llStatusRight.tvLr
                        .setBackgroundResource(R.drawable.act_control_status_lr_bg)
                    if (currentDeviceAddress.isNotEmpty()) switchToLeftCard()
                    runData.remove(rightDeviceAddress)
                    timeMap.remove(rightDeviceAddress)
                    rightDeviceAddress = ""
                    binding.llStatusRight.tvTimeMinutes.visibility = View.INVISIBLE
                    binding.llStatusRight.tvTimeDivider.visibility = View.INVISIBLE
                    binding.llStatusRight.tvTimeSeconds.visibility = View.INVISIBLE
                    binding.llStatusRight.ivAdd.visibility = View.VISIBLE
                    setTextWithFirstLineIndent(
                        binding.llStatusRight.tvName,
                        getString(R.string.bind_device),
                        getString(R.string.act_control_right),
                    )
                }
                updateControlUI()
            }
        )
    }

    private fun toSearchDevice() {
        isLeavingForResult = true
        val intent = Intent(mContext, SearchActivity::class.java)
        // deviceName may still be null here, and it is passed through as is.
        intent.putExtra("deviceName", deviceName)
        addDeviceForResult.launch(intent)
    }

}
