package com.rentelio.becare.ui.activity.control

import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.ProInfo
import com.rentelio.becare.data.model.DeviceState
import com.rentelio.becare.data.model.pro.BaseDeviceRunStatus
import com.rentelio.becare.data.model.pro.DeviceRunStatusAE17
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.ui.view.SinglePickerSheetDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Controls a left and a right device. Each side has its own status panel, retry counter and
 * run-status entry, and one of them is the current device driving the control UI.
 */
class ControlActivity : BaseActivity<ActivityControlBinding>() {

    private val mTag: String

    private val deviceViewModel: DeviceViewModel

    private lateinit var adapter: ControlListAdapter
    private var datePickerSheetDialog: SinglePickerSheetDialog? = null

    private var currentDeviceAddress: String = ""
    private var leftDeviceAddress: String = ""
    private var rightDeviceAddress: String = ""
    /**
     * Holds the last run status per device address; it is used for the reconnect decision and for
     * change detection.
     */
    private val runData = mutableMapOf<String, BaseDeviceRunStatus>()
    private var isShutdown = false
    private var isStop = false
    private var pro: ProInfo? = null

    // Display name of each run mode
    private val modeNameMap: Map<Int, String>
    private val maxReconnect: Int
    private var leftReconnect = 0
    private var rightReconnect = 0

    // Updates the left/right status panels and retries the connection of a dropped device
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChange(state: DeviceState) {
        when (state) {
            is DeviceState.Connected -> {
                // 连接成功
                Log.i(mTag, "deviceState: 连接成功")
                // Events for addresses matching neither side are ignored.
                if (state.deviceAddress == leftDeviceAddress) {
                    // Resetting here makes maxReconnect count consecutive failed attempts. With
                    // maxReconnect 3, three drops in a row without a successful connect stop the
                    // retries.
                    leftReconnect = 0
                    binding.llStatusLeft.main.isSelected = true
                    binding.llStatusLeft.ivIcon.isSelected = true
                    binding.llStatusLeft.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                    binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                    binding.llStatusLeft.llOffline.visibility = View.INVISIBLE
                    binding.llStatusLeft.ivHelp.visibility = View.INVISIBLE
                    binding.llStatusLeft.tvMode.visibility = View.VISIBLE
                    // Asks for the run status after connecting; the reply arrives through
                    // onDeviceRunStatusInfo.
                    deviceViewModel.getDeviceStatus(leftDeviceAddress, pro?.isNewProtocol ?: false)
                } else if (state.deviceAddress == rightDeviceAddress) {
                    rightReconnect = 0
                    binding.llStatusRight.main.isSelected = true
                    binding.llStatusRight.ivIcon.isSelected = true
                    binding.llStatusRight.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                    binding.llStatusRight.llConnecting.visibility = View.INVISIBLE
                    binding.llStatusRight.tvMode.visibility = View.VISIBLE
                    binding.llStatusRight.llOffline.visibility = View.INVISIBLE
                    binding.llStatusRight.ivHelp.visibility = View.INVISIBLE
                    deviceViewModel.getDeviceStatus(rightDeviceAddress, pro?.isNewProtocol ?: false)
                }
            }

            is DeviceState.Disconnected -> {
                // 设备断开连接
                if (state.deviceAddress == leftDeviceAddress) {
                    binding.llStatusLeft.main.isSelected = false
                    binding.llStatusLeft.ivIcon.isSelected = false
                    binding.llStatusLeft.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_bg)
                    // After a user shutdown the side reads "offline" and shows no help icon;
                    // otherwise it invites a tap to reconnect.
                    if (isShutdown) {
                        binding.llStatusLeft.tvOffline.text = getString(R.string.device_offline)
                    } else {
                        binding.llStatusLeft.ivHelp.visibility = View.VISIBLE
                        binding.llStatusLeft.tvOffline.text = getString(R.string.click_reconnect)
                    }
                    // The control area is reset only when the dropped device is the one being
                    // controlled.
                    if (currentDeviceAddress == leftDeviceAddress) {
                        resetDefaultControlUI()
                    }
                    Log.i(mTag, "deviceState left: 设备断开连接")
                    // Auto-reconnect stops when the user shut the device down, when the screen is
                    // stopped, or after maxReconnect consecutive failures.
                    if (isShutdown || isStop || leftReconnect >= maxReconnect) {
                        // Once the retry limit is reached, the offline panel is shown whatever the
                        // last powerState was.
                        if (leftReconnect >= maxReconnect) {
                            binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                            binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                            binding.llStatusLeft.llOffline.visibility = View.VISIBLE
                        } else {
                            // The last known powerState of 0 means the device was switched off, so
                            // the offline panel is skipped and no reconnect happens for it; a
                            // device with no status yet counts as still on.
                            if (runData[leftDeviceAddress] == null || runData[leftDeviceAddress]?.powerState != 0) {
                                binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                                binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                                binding.llStatusLeft.llOffline.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // Reconnects only a device that was not reported powered off, so a device
                        // turned off on purpose is not dialled again.
                        if (runData[leftDeviceAddress] == null || runData[leftDeviceAddress]?.powerState != 0) {
                            leftReconnect++
                            deviceViewModel.reconnectToDevice(leftDeviceAddress, true)
                            Log.i(mTag, "deviceState left: 设备断开连接$leftReconnect")
                        }
                    }
                } else if (state.deviceAddress == rightDeviceAddress) {
                    // The right side follows the same rules as the left, with its own retry
                    // counter.
                    binding.llStatusRight.main.isSelected = false
                    binding.llStatusRight.ivIcon.isSelected = false
                    binding.llStatusRight.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_bg)
                    if (isShutdown) {
                        binding.llStatusRight.tvOffline.text = getString(R.string.device_offline)
                    } else {
                        binding.llStatusRight.ivHelp.visibility = View.VISIBLE
                        binding.llStatusRight.tvOffline.text = getString(R.string.click_reconnect)
                    }
                    if (currentDeviceAddress == rightDeviceAddress) {
                        resetDefaultControlUI()
                    }
                    Log.i(mTag, "deviceState right: 设备断开连接")
                    if (isShutdown || isStop || rightReconnect >= maxReconnect) {
                        if (rightReconnect >= maxReconnect) {
                            binding.llStatusRight.llConnecting.visibility = View.INVISIBLE
                            binding.llStatusRight.tvMode.visibility = View.INVISIBLE
                            binding.llStatusRight.llOffline.visibility = View.VISIBLE
                        } else {
                            if (runData[rightDeviceAddress] == null || runData[rightDeviceAddress]?.powerState != 0) {
                                binding.llStatusRight.llConnecting.visibility = View.INVISIBLE
                                binding.llStatusRight.tvMode.visibility = View.INVISIBLE
                                binding.llStatusRight.llOffline.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        if (runData[rightDeviceAddress] == null || runData[rightDeviceAddress]?.powerState != 0) {
                            rightReconnect++
                            deviceViewModel.reconnectToDevice(rightDeviceAddress, true)
                            Log.i(mTag, "deviceState right: 设备断开连接$rightReconnect")
                        }
                    }
                }
            }

            is DeviceState.Connecting -> {
                // 连接中
                if (state.deviceAddress == leftDeviceAddress) {
                    binding.llStatusLeft.llConnecting.visibility = View.VISIBLE
                    binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                    binding.llStatusLeft.llOffline.visibility = View.INVISIBLE
                    // The help icon stays visible while a connection attempt is in progress.
                    binding.llStatusLeft.ivHelp.visibility = View.VISIBLE
                } else if (state.deviceAddress == rightDeviceAddress) {
                    binding.llStatusRight.llConnecting.visibility = View.VISIBLE
                    binding.llStatusRight.tvMode.visibility = View.INVISIBLE
                    binding.llStatusRight.llOffline.visibility = View.INVISIBLE
                    binding.llStatusRight.ivHelp.visibility = View.VISIBLE
                }
            }

            is DeviceState.Error -> {
                // An error updates the panel only; it triggers no reconnect and leaves the retry
                // counter unchanged.
                Log.i(mTag, "deviceState: Error：${state.message}")
                if (state.deviceAddress == leftDeviceAddress) {
                    binding.llStatusLeft.llOffline.visibility = View.VISIBLE
                    binding.llStatusLeft.tvOffline.text = getString(R.string.click_reconnect)
                    binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                    binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                } else if (state.deviceAddress == rightDeviceAddress) {
                    binding.llStatusRight.llOffline.visibility = View.VISIBLE
                    binding.llStatusRight.tvOffline.text = getString(R.string.click_reconnect)
                    binding.llStatusRight.llConnecting.visibility = View.INVISIBLE
                    binding.llStatusRight.tvMode.visibility = View.INVISIBLE
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRunStatusInfo(info: BaseDeviceRunStatus) {
        // Run status is ignored entirely while stopped.
        if (isStop) return
        when (info) {
            is DeviceRunStatusAE17 -> {
                when (info.macAddress) {
                    leftDeviceAddress -> {
                        when (info.powerState) {
                            // Powered off: mark the side offline, add a record, then drop the
                            // link. The reconnect check skips the device once this status is
                            // stored.
                            0 -> {
                                binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                                binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                                binding.llStatusLeft.llOffline.visibility = View.VISIBLE
                                binding.llStatusLeft.tvOffline.text =
                                    getString(R.string.device_offline)
                                autoAddRecord(info.macAddress)
                                deviceViewModel.disconnectFromDevice(leftDeviceAddress)
                            }

                            1 -> {
                                // Visibility is changed only when needed, and the mode text is
                                // refreshed on every status.
                                if (binding.llStatusLeft.tvMode.isVisible != true) {
                                    binding.llStatusLeft.tvMode.visibility = View.VISIBLE
                                }
                                // An unmapped mode yields null, which leaves the label empty.
                                binding.llStatusLeft.tvMode.text = modeNameMap[info.mode]
                                if (binding.llStatusLeft.llOffline.isVisible == true) {
                                    binding.llStatusLeft.llOffline.visibility = View.INVISIBLE
                                }
                            }

                            2 -> {
                                if (binding.llStatusLeft.tvMode.isVisible != true) {
                                    binding.llStatusLeft.tvMode.visibility = View.VISIBLE
                                }
                                binding.llStatusLeft.tvMode.text =
                                    getString(R.string.is_stop)
                                if (binding.llStatusLeft.llOffline.isVisible == true) {
                                    binding.llStatusLeft.llOffline.visibility = View.INVISIBLE
                                }
                            }
                        }
                    }

                    rightDeviceAddress -> {
                        when (info.powerState) {
                            0 -> {
                                binding.llStatusRight.llConnecting.visibility = View.INVISIBLE
                                binding.llStatusRight.tvMode.visibility = View.INVISIBLE
                                binding.llStatusRight.llOffline.visibility = View.VISIBLE
                                binding.llStatusRight.tvOffline.text =
                                    getString(R.string.device_offline)
                                autoAddRecord(info.macAddress)
                                deviceViewModel.disconnectFromDevice(rightDeviceAddress)
                            }

                            1 -> {
                                if (binding.llStatusRight.tvMode.isVisible != true) {
                                    binding.llStatusRight.tvMode.visibility = View.VISIBLE
                                }
                                binding.llStatusRight.tvMode.text = modeNameMap[info.mode]
                                if (binding.llStatusRight.llOffline.isVisible == true) {
                                    binding.llStatusRight.llOffline.visibility = View.INVISIBLE
                                }
                            }

                            2 -> {
                                if (binding.llStatusRight.tvMode.isVisible != true) {
                                    binding.llStatusRight.tvMode.visibility = View.VISIBLE
                                }
                                binding.llStatusRight.tvMode.text =
                                    getString(R.string.is_stop)
                                if (binding.llStatusRight.llOffline.isVisible == true) {
                                    binding.llStatusRight.llOffline.visibility = View.INVISIBLE
                                }
                            }
                        }
                    }
                }

                // Refresh the control UI only when the current device's state changed
                var isUpdate = true
                // While a custom option is selected, every status refreshes the UI; the first
                // status for the current device (no old entry) also refreshes.
                if (!adapter.isSelectedCustom) {
                    // Compares against the current device's entry, not the sender's. A status from
                    // the other side differs in macAddress, so it always counts as a change. For
                    // example, with the left device current, any right-side status triggers a
                    // refresh.
                    val oldInfo = runData[currentDeviceAddress]
                    if (oldInfo != null) {
                        isUpdate =
                            oldInfo.powerState != info.powerState || oldInfo.mode != info.mode || oldInfo.strength != info.strength || oldInfo.custom != info.custom || oldInfo.macAddress != info.macAddress
                    }
                }
                // Stored after the comparison above, so the old value is compared rather than this
                // one. A later Disconnected for this address reads this entry, and a powerState of
                // 0 there suppresses the reconnect.
                runData[info.macAddress] = info

                if (isUpdate) {
                    // Closes any open picker before the control UI is rebuilt from the new state.
                    datePickerSheetDialog?.dismiss()
                    updateControlUI()
                }
            }
        }
    }
}
