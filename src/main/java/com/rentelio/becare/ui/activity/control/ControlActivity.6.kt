package com.rentelio.becare.ui.activity.control

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.model.pro.BaseDeviceRunStatus
import com.rentelio.becare.data.model.pro.DeviceRunStatusAE17
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.util.AlertDialogHelpUtils
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.ToastUtils
import kotlinx.coroutines.launch

/**
 * Control screen with a left and a right device slot. Plus, minus, shutdown and start/stop all act
 * on whichever device currentDeviceAddress names.
 */
class ControlActivity() : BaseActivity<ActivityControlBinding>() {
    private val deviceViewModel = DeviceViewModel()
    private var currentDeviceAddress = ""
    private var leftDeviceAddress = ""
    private var rightDeviceAddress = ""
    /**
     * Run status per device address. Entries are created lazily the first time plus or minus is
     * pressed for an address with no status.
     */
    private val runData: MutableMap<String, BaseDeviceRunStatus> = mutableMapOf()
    private var currentAlertDialog: AlertDialog? = null

    private val minStrength =0

    private var maxStrength = 0
    private var isShowShutdown: Boolean = false

    private fun adaptation() {
        // Branches are checked in order, and each screen falls into at most one. A 720x1600 screen
        // misses the first branch because its width is not above 720. It misses the second because
        // its height is above 1280, so it reaches the third. Screens matching none keep the
        // layout's own sizes.
        if (ScreenUtils.getScreenWidth() > 720 && ScreenUtils.getScreenHeight() < 2000) {
            val paddingBottom = SizeUtils.dp2px(10F)
            val paddingLeftRight = SizeUtils.dp2px(20F)
            binding.recyclerView.setPadding(
                paddingLeftRight, paddingBottom, paddingLeftRight, paddingBottom
            )
            binding.recyclerView.layoutParams.height = SizeUtils.dp2px(230F)

            (binding.llLevel.layoutParams as LinearLayoutCompat.LayoutParams).bottomMargin =
                SizeUtils.dp2px(34F)

        } else if (ScreenUtils.getScreenWidth() > 480 && ScreenUtils.getScreenWidth() <= 720 && ScreenUtils.getScreenHeight() <= 1280){
            // Small screens: shrink the list and the control buttons

            val paddingBottom = SizeUtils.dp2px(0F)
            val paddingLeftRight = SizeUtils.dp2px(20F)
            binding.recyclerView.setPadding(
                paddingLeftRight,SizeUtils.dp2px(6F) ,paddingLeftRight ,paddingBottom ,
            )
            binding.recyclerView.layoutParams.height = SizeUtils.dp2px(186F)


            (binding.llLevel.layoutParams as LinearLayoutCompat.LayoutParams).bottomMargin =
                SizeUtils.dp2px(20F)
            // Plus and minus shrink to 30dp squares, while stop and shutdown shrink to 44dp.
            val bP =SizeUtils.dp2px(30F)
            (binding.ibPlus.layoutParams).width = bP
            (binding.ibPlus.layoutParams).height = bP
            (binding.ibMinus.layoutParams).width = bP
            (binding.ibMinus.layoutParams).height = bP
            val bS =SizeUtils.dp2px(44F)
            (binding.fStop.layoutParams).width = bS
            (binding.fStop.layoutParams).height = bS
            (binding.ibShutdown.layoutParams).width = bS
            (binding.ibShutdown.layoutParams).height = bS
        }else if (ScreenUtils.getScreenWidth() == 720 && ScreenUtils.getScreenHeight() == 1600){
            val paddingBottom = SizeUtils.dp2px(20F)
            val paddingLeftRight = SizeUtils.dp2px(20F)
            val paddingTop = SizeUtils.dp2px(40F)
            binding.recyclerView.setPadding(
                paddingLeftRight, paddingTop, paddingLeftRight, paddingBottom
            )
            binding.recyclerView.layoutParams.height = SizeUtils.dp2px(270F)

            (binding.llLevel.layoutParams as LinearLayoutCompat.LayoutParams).bottomMargin =
                SizeUtils.dp2px(60F)
        }
    }

    private fun initStatusUI() {
        binding.llStatusLeft.tvLr.text = getString(R.string.act_control_left)
        binding.llStatusRight.tvLr.text = getString(R.string.act_control_right)
        binding.llStatusLeft.tvTimeMinutes.setTextColor(getColor(R.color.act_control_status_time))
        binding.llStatusLeft.tvTimeSeconds.setTextColor(getColor(R.color.act_control_status_time))
        binding.llStatusLeft.tvTimeDivider.setTextColor(getColor(R.color.act_control_status_time))
        binding.llStatusRight.tvTimeMinutes.setTextColor(getColor(R.color.act_control_status_time))
        binding.llStatusRight.tvTimeSeconds.setTextColor(getColor(R.color.act_control_status_time))
        binding.llStatusRight.tvTimeDivider.setTextColor(getColor(R.color.act_control_status_time))

    }

    private fun initClick() {
        initListener()
        binding.llStatusLeft.llEdit.setOnClickListener {
            // A blank address shows the no_device toast instead of the menu. The boolean passed to
            // showMenu is true only for the left slot.
            if (leftDeviceAddress.isNotBlank()) {
                showMenu(leftDeviceAddress, true)
            } else {
                ToastUtils.showCustomToast(getString(R.string.no_device))
            }
        }
        binding.llStatusRight.llEdit.setOnClickListener {
            if (rightDeviceAddress.isNotBlank()) {
                showMenu(rightDeviceAddress, false)
            } else {
                ToastUtils.showCustomToast(getString(R.string.no_device))
            }
        }
        binding.llStatusLeft.ivAdd.setOnClickListener {
            selectDevice(true, false)
        }
        binding.llStatusRight.ivAdd.setOnClickListener {
            selectDevice(false, false)
        }
        binding.llStatusLeft.llOffline.setOnClickListener {
            // The label text doubles as state here. Tapping does nothing while it reads the
            // device_offline string.
            if (binding.llStatusLeft.tvOffline.text != getString(R.string.device_offline)) {
                // Permission is checked before the Bluetooth state, and the connect attempt comes
                // only after both pass. The UI is refreshed only from the connect callback.
                if (deviceViewModel.checkBluetoothPermissions()) {
                    if (deviceViewModel.checkBluetoothStatus()) {
                        deviceViewModel.connectToDevice(leftDeviceAddress, true) {
                            switchStatueLeftRightUI()
                        }
                    } else {
                        toBleSet()
                    }
                } else {
                    requestBluetoothPermissions()
                }
            }
        }
        binding.llStatusRight.llOffline.setOnClickListener {
            if (binding.llStatusRight.tvOffline.text != getString(R.string.device_offline)) {
                if (deviceViewModel.checkBluetoothPermissions()) {
                    if (deviceViewModel.checkBluetoothStatus()) {
                        deviceViewModel.connectToDevice(rightDeviceAddress, true) {
                            switchStatueLeftRightUI()
                        }
                    } else {
                        toBleSet()
                    }
                } else {
                    requestBluetoothPermissions()
                }
            }
        }
        binding.llStatusLeft.ivHelp.setOnClickListener {
            // Only the most recent dialog is held, so opening another replaces the reference.
            currentAlertDialog = AlertDialogHelpUtils.show(mContext)
        }
        binding.llStatusRight.ivHelp.setOnClickListener {
            currentAlertDialog = AlertDialogHelpUtils.show(mContext)
        }
        binding.ibPlus.setOnClickListener {
            vibrateOnClick()
            if (checkDeviceConnected()) {
                // Create a default run status when the device has none yet
                val strength = if (runData[currentDeviceAddress] == null) {
                    runData[currentDeviceAddress] = DeviceRunStatusAE17(0, 0, 1, 0)
                    1
                } else {
                    runData[currentDeviceAddress]?.strength ?: 1
                }
                if (strength != maxStrength) {
                    if (runData[currentDeviceAddress] != null) {
                        sendGear(strength + 1)
                    }
                } else {
                    ToastUtils.showCustomToast(getString(R.string.max_gear_tip))
                }
            }
        }
        // Returning false leaves the long press unconsumed, so Android also delivers the normal
        // click when the finger lifts.
        binding.ibPlus.setOnLongClickListener {
            if (checkDeviceConnected(false)) {
                selectGear()
            }
            false
        }
        binding.ibMinus.setOnLongClickListener {
            if (checkDeviceConnected(false)) {
                selectGear()
            }
            false
        }
        binding.ibMinus.setOnClickListener {
            vibrateOnClick()
            // navigationFlags keeps the handler from re-entering while it is set. lifecycleScope
            // dispatches on Main.immediate, and clicks arrive on the main thread. So the reset
            // block below runs before this handler returns.
            if (checkDeviceConnected() && !navigationFlags) {
                navigationFlags = true
                val strength = if (runData[currentDeviceAddress] == null) {
                    runData[currentDeviceAddress] = DeviceRunStatusAE17(0, 0, 1, 0)
                    1
                } else {
                    runData[currentDeviceAddress]?.strength ?: 1
                }
                // minStrength is 0, so the lowest gear sent is 0. A freshly stored entry starts at
                // 1, so its first press sends 0.
                if (strength != minStrength) {
                    if (runData[currentDeviceAddress] != null) {
                        sendGear(strength - 1)
                    }
                } else {
                    ToastUtils.showCustomToast(getString(R.string.min_gear_tip))
                }
                lifecycleScope.launch {
                    navigationFlags = false
                }
            }
        }
        binding.ibShutdown.setOnClickListener {
            trigger(it)
            // isShowShutdown stops a second confirm dialog from stacking on the first. Both
            // confirm and cancel only clear the flag.
            if (checkDeviceConnected() && !isShowShutdown) {
                isShowShutdown = true
                // The left label is used only when the current address equals the left address.
                // Any other address is labelled right.
                val name = getString(
                    if (currentDeviceAddress == leftDeviceAddress) R.string.left_lowercase
                    else R.string.right_lowercase
                )
                currentAlertDialog = AlertDialogUtils.showConfirmDialog(
                    mContext,
                    getString(R.string.act_control_shutdown_device_tip, name),
                    onConfirm = { isShowShutdown = false },
                    onCancel = { isShowShutdown = false }
                )
            }
        }
        binding.ibPay.setOnClickListener {
            trigger(it)
            if (checkDeviceConnected()) {
                startOrStop()
            }
        }
    }

     /**
      * A blank address resets the slot to the add button and the bind_device name. For a non-blank
      * address, the slot updates only when the device lookup returns non-null, and otherwise keeps
      * its previous views.
      */
     fun switchStatueLeftRightUI() {




        if (leftDeviceAddress.isBlank()){
            // INVISIBLE rather than GONE keeps the timer's space, so the slot layout does not
            // shift when a device is bound.
            binding.llStatusLeft.tvTimeMinutes.visibility = View.INVISIBLE
            binding.llStatusLeft.tvTimeDivider.visibility = View.INVISIBLE
            binding.llStatusLeft.tvTimeSeconds.visibility = View.INVISIBLE
            binding.llStatusLeft.ivAdd.visibility = View.VISIBLE

            setTextWithFirstLineIndent(
                binding.llStatusLeft.tvName,
                getString(R.string.bind_device),
                getString(R.string.act_control_left)
            )


        }else{
            getLeftDevice()?.let {
                binding.llStatusLeft.tvTimeMinutes.visibility = View.VISIBLE
                binding.llStatusLeft.tvTimeDivider.visibility = View.VISIBLE
                binding.llStatusLeft.tvTimeSeconds.visibility = View.VISIBLE
                binding.llStatusLeft.ivAdd.visibility = View.INVISIBLE

                setTextWithFirstLineIndent(
                    binding.llStatusLeft.tvName,
                    it.displayName,
                    getString(R.string.act_control_left)
                )


            }
        }
        if (rightDeviceAddress.isBlank()){
            binding.llStatusRight.tvTimeMinutes.visibility = View.INVISIBLE
            binding.llStatusRight.tvTimeDivider.visibility = View.INVISIBLE
            binding.llStatusRight.tvTimeSeconds.visibility = View.INVISIBLE
            binding.llStatusRight.ivAdd.visibility = View.VISIBLE

            setTextWithFirstLineIndent(
                binding.llStatusRight.tvName,
                getString(R.string.bind_device),
                getString(R.string.act_control_right)
            )
        }else{
            getRightDevice()?.let {
                binding.llStatusRight.tvTimeMinutes.visibility = View.VISIBLE
                binding.llStatusRight.tvTimeDivider.visibility = View.VISIBLE
                binding.llStatusRight.tvTimeSeconds.visibility = View.VISIBLE
                binding.llStatusRight.ivAdd.visibility = View.INVISIBLE


                setTextWithFirstLineIndent(
                    binding.llStatusRight.tvName,
                    it.displayName,
                    getString(R.string.act_control_right)
                )


            }
        }

    }

    fun setTextWithFirstLineIndent(textView: TextView, text: String, indentCharText: String) {
        textView.text = text
    }
}
