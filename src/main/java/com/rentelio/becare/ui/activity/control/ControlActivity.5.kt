package com.rentelio.becare.ui.activity.control

import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.ProInfo
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.StepsData
import com.rentelio.becare.data.model.pro.BaseDeviceRunStatus
import com.rentelio.becare.data.model.pro.BatteryTimeInfo
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.ui.activity.custom.CustomActivity
import com.rentelio.becare.ui.fragment.custom.CustomFragment.CustomSteps
import com.rentelio.becare.util.OtherUtils
import com.rentelio.becare.util.TimeUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ControlActivity: BaseActivity<ActivityControlBinding>() {

    private val mTag = ControlActivity::class.java.simpleName
    internal val deviceViewModel: DeviceViewModel by viewModels()
    private lateinit var adapter: ControlListAdapter
    private lateinit var customForResult: ActivityResultLauncher<Intent>
    private var deviceName: String? = null
    private var isStop = false

    /*** 是否是主动关机*/
    internal var isShutdown = false
    internal var leftDeviceAddress: String = ""
    internal var rightDeviceAddress: String = ""
    internal var pro: ProInfo? = null

    private var leftStepsList: List<CustomSteps>? = null
    private var rightStepsList: List<CustomSteps>? = null

    private var leftSteps: StepsData? = null
    private var rightSteps: StepsData? = null

    /**
     * Run status and elapsed minutes are keyed by device address. Mode names are keyed by command.
     */
    private val runData: MutableMap<String, BaseDeviceRunStatus> = mutableMapOf()
    private val timeMap: MutableMap<String, Int> = mutableMapOf()
    private val modeNameMap: MutableMap<Int, String> = mutableMapOf()



    /**
     * 更新左右设备的电量图标和剩余时间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatteryTimeInfo(batteryTimeInfo: BatteryTimeInfo) {
        Log.i(mTag, "onBatteryTimeInfo: ----------------------")
        if (!isStop) {
            // Levels 76–100 give four bars, 51–75 three, 26–50 two, 1–25 one, and 0 or below the
            // empty icon.
            val iconId: Int = when {
                batteryTimeInfo.battery > 75 -> R.mipmap.power_w_4_4
                batteryTimeInfo.battery > 50 -> R.mipmap.power_w_4_3
                batteryTimeInfo.battery > 25 -> R.mipmap.power_w_4_2
                batteryTimeInfo.battery > 0 -> R.mipmap.power_w_4_1
                else -> R.mipmap.power_w_0
            }
            var minutes = batteryTimeInfo.timeMinutes
            if (batteryTimeInfo.timeTotal > 0) {
                // With a known total the display counts down: total 30 and 12 elapsed shows 18.
                // With no total, timeMinutes is shown unchanged.
                minutes = batteryTimeInfo.timeTotal - batteryTimeInfo.timeMinutes
            }
            // Events from any other address are ignored. If both addresses are equal, only the
            // left branch runs.
            when (batteryTimeInfo.macAddress) {
                leftDeviceAddress -> {
                    val status = runData[leftDeviceAddress]
                    // A side with no recorded run status counts as stopped, so its timer shows
                    // "00" until a status arrives.
                    val stopped = status?.run { this.powerState == 0 } ?: true
                    // The test is on the raw timeMinutes, not the derived value, so 0 elapsed
                    // always shows "00" even when a total is set.
                    if (batteryTimeInfo.timeMinutes > 0 && !stopped) {
                        binding.llStatusLeft.tvTimeMinutes.text = TimeUtils.formatMinutes(minutes)
                        binding.llStatusLeft.tvTimeSeconds.text = TimeUtils.formatSeconds(minutes)
                        // The raw timeMinutes is stored here, not the remaining minutes shown on
                        // screen.
                        timeMap[leftDeviceAddress] = batteryTimeInfo.timeMinutes
                    } else {
                        binding.llStatusLeft.tvTimeMinutes.text = "00"
                        binding.llStatusLeft.tvTimeSeconds.text = "00"
                    }
                    OtherUtils.updateImageViewResource(binding.llStatusLeft.ivPower, iconId)
                    val showPb = binding.llStatusLeft.llPowerBox.visibility == View.VISIBLE
                    if (!showPb) {
                        binding.llStatusLeft.llPowerBox.visibility = View.VISIBLE
                    }
                }
                rightDeviceAddress -> {
                    val status = runData[rightDeviceAddress]
                    val stopped = status?.run { this.powerState == 0 } ?: true
                    if (batteryTimeInfo.timeMinutes > 0 && !stopped) {
                        binding.llStatusRight.tvTimeMinutes.text = TimeUtils.formatMinutes(minutes)
                        binding.llStatusRight.tvTimeSeconds.text = TimeUtils.formatSeconds(minutes)
                        timeMap[rightDeviceAddress] = batteryTimeInfo.timeMinutes
                    } else {
                        binding.llStatusRight.tvTimeMinutes.text = "00"
                        binding.llStatusRight.tvTimeSeconds.text = "00"
                    }
                    OtherUtils.updateImageViewResource(binding.llStatusRight.ivPower, iconId)
                    val showPb = binding.llStatusRight.llPowerBox.visibility == View.VISIBLE
                    if (!showPb) {
                        binding.llStatusRight.llPowerBox.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun initRecyclerView() {
        adapter = ControlListAdapter({ dataItem, position ->
            Log.i(mTag, "initRecyclerView: 点击：${dataItem.title}")
            if (dataItem.isCustomItem) {
                if (checkDeviceConnected() && !navigationFlags) {
                    // navigationFlags blocks repeat taps for 500ms so one tap cannot open
                    // CustomActivity or send a mode twice. The vibration still fires on every tap.
                    navigationFlags = true
                    val intent = Intent(mContext, CustomActivity::class.java)
                    intent.putExtra("deviceName", deviceName)
                    intent.putExtra("leftDeviceAddress", leftDeviceAddress)
                    intent.putExtra("rightDeviceAddress", rightDeviceAddress)
                    customForResult.launch(intent)
                    lifecycleScope.launch {
                        delay(500)
                        navigationFlags = false
                    }
                }
                vibrateOnClick()
            } else {
                if (checkDeviceConnected() && !navigationFlags) {
                    navigationFlags = true
                    updateMode(position, dataItem.title)
                    sendMode(dataItem.cmd)
                    lifecycleScope.launch {
                        delay(500)
                        navigationFlags = false
                    }
                }
                vibrateOnClick()
            }
        }, { _: ControlListItem, _: Int ->
            if (checkDeviceConnected() && !navigationFlags) {
                navigationFlags = true
                val intent = Intent(mContext, CustomActivity::class.java)
                intent.putExtra("deviceName", deviceName)
                intent.putExtra("leftDeviceAddress", leftDeviceAddress)
                intent.putExtra("rightDeviceAddress", rightDeviceAddress)
                customForResult.launch(intent)
                lifecycleScope.launch {
                    delay(500)
                    navigationFlags = false
                }
            }
            vibrateOnClick()
        })
        // Left steps take priority over right for the custom title. A null title falls back to the
        // default string.
        var customTitle = getString(R.string.act_control_custom)
        if (leftSteps != null) {
            customTitle = leftSteps?.title ?: getString(R.string.act_control_custom)
        } else if (rightSteps != null) {
            customTitle = rightSteps?.title ?: getString(R.string.act_control_custom)
        }
        val items: MutableList<ControlListItem> = ArrayList()
        pro?.modeList?.forEach {
            val title = getString(it.name)
            items.add(
                ControlListItem(
                    cmd = it.cmd,
                    title = title,
                    defaultIcon = it.defaultIcon,
                    selectedIcon = it.selectedIcon
                )
            )
            modeNameMap[it.cmd] = title
        }
        val title = getString(R.string.nasal_suction_mode)
        // The nasal suction item is always appended with cmd 5. A mode in modeList with the same
        // cmd gets its name in modeNameMap overwritten.
        val item = ControlListItem(
            cmd = 5,
            title = title,
            defaultIcon = R.mipmap.control_xb,
            selectedIcon = R.mipmap.control_xb_selected
        )
        items.add(item)
        modeNameMap[item.cmd] = item.title
        if (pro?.showCustom == true) {
            // The custom item uses cmd -1, so it never clashes with a real mode command.
            items.add(
                ControlListItem(
                    cmd = -1,
                    title = customTitle,
                    defaultIcon = R.mipmap.control_custom,
                    selectedIcon = R.mipmap.control_custom_selected,
                    false,
                    isCustomItem = true
                )
            )
        }
        adapter.submitList(items)
        // Five items use a 6-span grid: the first three take 2 spans each (three per row) and the
        // last two take 3 spans each (two per row).
        if (items.size == 5) {
            val layoutManager = GridLayoutManager(mContext, 6)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // 前三项各占两格，后两项各占三格
                override fun getSpanSize(position: Int): Int = if (position < 3) 2 else 3
            }
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Only the second row gets the 10dp gap, as positions 0–2 fill the first row.
                    if (parent.getChildAdapterPosition(view) >= 3) {
                        outRect.top = SizeUtils.dp2px(10f)
                    }
                }
            })
        } else {
            // Four items form a 2×2 grid. Any other count except five uses three columns.
            val layoutManager = GridLayoutManager(mContext, if (items.size == 4) 2 else 3)
            binding.recyclerView.layoutManager = layoutManager
            if (items.size == 3) {
                val layoutParams = binding.recyclerView.layoutParams
                // The margin and 160dp height apply only when the parent gives LinearLayoutCompat
                // params; otherwise the cast yields null and nothing changes.
                val params = layoutParams as? LinearLayoutCompat.LayoutParams
                params?.topMargin = SizeUtils.dp2px(10f)
                params?.height = SizeUtils.dp2px(160f)
            }
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 300
            removeDuration = 300
        }
    }

    internal fun connectDevice() {
        Log.i(mTag, "connectDevice: 没连接就连接或者重新连接")
        // After an active shutdown no reconnect is attempted.
        if (isShutdown) return
        // A blank address means that side is not bound and is skipped.
        if (leftDeviceAddress.isNotBlank()) {
            deviceViewModel.connectToDevice(leftDeviceAddress, true)
        }
        if (rightDeviceAddress.isNotBlank()) {
            deviceViewModel.connectToDevice(rightDeviceAddress, true)
        }
    }

    private fun getLeftDevice(): BreastPumpDevice? {
        return getDevice(leftDeviceAddress)
    }

    private fun getRightDevice(): BreastPumpDevice? {
        return getDevice(rightDeviceAddress)
    }

    /**
     * Returns the first device with a matching address, or null when it is not among allDevices.
     */
    internal fun getDevice(deviceAddress: String): BreastPumpDevice? {
        val allDevices = deviceViewModel.allDevices
        for (dev in allDevices) {
            if (dev.macAddress == deviceAddress) {
                return dev
            }
        }
        return null
    }

    private fun initCustomData() {
        deviceViewModel.getCustomSelectedSteps(deviceName) { list ->
            val isNotEmpty = list.isNotEmpty()
            if (isNotEmpty) {
                val gson = Gson()
                list.forEach {
                    try {
                        // Direction 0 fills the left side and 1 the right; other values are
                        // ignored. A later entry with the same direction replaces an earlier one.
                        if (it.direction == 0) {
                            val stepsListLeftType = object : TypeToken<List<CustomSteps>>() {}.type
                            // A null parse result throws at !! and is skipped like any parse
                            // error, leaving the previous list in place.
                            leftStepsList = gson.fromJson<List<CustomSteps>>(it.data, stepsListLeftType)!!
                            leftSteps = it
                            Log.i(mTag, "initCustomData: ${leftStepsList}")
                        } else if (it.direction == 1) {
                            val stepsListRightType = object : TypeToken<List<CustomSteps>>() {}.type
                            rightStepsList = gson.fromJson<List<CustomSteps>>(it.data, stepsListRightType)!!
                            rightSteps = it
                        }
                    } catch (e: Exception) {
                        // 解析失败的步骤数据直接跳过
                    }
                }
                if (leftStepsList.isNullOrEmpty() && rightStepsList.isNullOrEmpty()) {
                    adapter.setCustomTitle(getString(R.string.custom_text))
                } else {
                    // The title always comes from the first entry, even when only a later entry
                    // parsed. A blank title becomes the default text plus sort + 1, so sort 0
                    // gives suffix 1.
                    var customTitle = list[0].title
                    if (customTitle.isBlank()) {
                        customTitle = getString(R.string.custom_text) + (list[0].sort + 1)
                    }
                    adapter.setCustomTitle(customTitle)
                }
            } else {
                leftStepsList = null
                rightStepsList = null
            }
        }
    }

}
