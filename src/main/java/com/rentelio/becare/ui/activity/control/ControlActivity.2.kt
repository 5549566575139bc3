package com.rentelio.becare.ui.activity.control

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.ProInfo
import com.rentelio.becare.data.model.DeviceDirection
import com.rentelio.becare.data.model.DeviceInfo
import com.rentelio.becare.data.model.DeviceStatus
import com.rentelio.becare.data.model.StepsData
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.ui.activity.control.view.SwipeCardContainer
import com.rentelio.becare.ui.fragment.custom.CustomFragment
import com.rentelio.becare.util.OtherUtils
import java.lang.reflect.Type
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import com.google.gson.reflect.TypeToken

class ControlActivity : BaseActivity<ActivityControlBinding>() {

    // 当前设备的产品信息
    var pro: ProInfo? = null

    /**
     * 日志标签
     */
    private val mTag = "ControlActivity"

    /**
     * 获取ViewModel
     */
    private val deviceViewModel: DeviceViewModel by viewModels()

    // 左右侧设备的MAC地址
    internal var currentDeviceAddress: String = ""
    private var leftDeviceAddress: String = ""
    private var rightDeviceAddress: String = ""
    private lateinit var deviceName: String

    // 左右侧自定义数据
    private var leftSteps: StepsData? = null
    private var leftStepsList: List<CustomFragment.CustomSteps>? = null
    private var rightSteps: StepsData? = null
    private var rightStepsList: List<CustomFragment.CustomSteps>? = null

    // 档位选项列表
    private lateinit var gearOptions: List<String>

    // 闪烁动画效果
    private val blinkAnimation = AlphaAnimation(1f, 0f)

    // 最大档位
    private var maxStrength = 0

    //添加设备返回的结果
    private var isAddLeft: Boolean = true
    private lateinit var addDeviceForResult: ActivityResultLauncher<Intent>

    //自定义返回数据的结果
    private var isLeavingForResult = false
    private lateinit var customForResult: ActivityResultLauncher<Intent>

    private lateinit var adapter: ControlListAdapter

    // 蓝牙状态接收器
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        // Only on and off are logged; intermediate turning-on and turning-off states are ignored.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
                    when (state) {
                        BluetoothAdapter.STATE_ON -> {
                            Log.d(mTag, "蓝牙已开启")

                        }
                        BluetoothAdapter.STATE_OFF -> {
                            Log.d(mTag, "蓝牙已关闭")
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("MissingInflatedId")
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)

        window.statusBarColor = getColor(R.color.act_control_bg)

        binding.head.rlMainBox.setBackgroundColor(getColor(R.color.act_control_bg))
        binding.head.tvTitle.text = getString(R.string.act_control_title)
        binding.head.rlLeftBox.setOnClickListener {
            finish()
        }
        // 配置右侧按钮（无下拉时）
        binding.head.rlRightBox.apply {
            visibility = View.VISIBLE
        }
        binding.head.ivRightMore.apply {
            visibility = View.VISIBLE
            setImageResource(R.mipmap.setting)
        }
        binding.head.rlRightBox.setOnClickListener {
            // This flag stops the popup from opening again while it is already shown.
            if (!navigationFlags) {
                navigationFlags = true
                // 手动设置宽度为260dp（转换为像素值）
                val width = SizeUtils.dp2px(260f)
                // 偏移20dp（负数），作为 Y 偏移传入
                val xOffset = -SizeUtils.dp2px(20f)
                // 设置弹窗宽度
                getPopupWindow()?.width = width
                // 锚点控件为 rl_right_box，X 偏移为 0，Y 偏移为 xOffset
                getPopupWindow()?.showAsDropDown(binding.head.rlRightBox, 0, xOffset)

                // 启动协程
                lifecycleScope.launch {
                    openNavigationMenu(this@ControlActivity)
                }
            }
        }
        // 权限检查
        checkPermission()

        // 注册广播接收器
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        registerReceiver(bluetoothStateReceiver, filter)
        // 初始化跳转添加设备返回的Launcher
        addDeviceForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val returnedAddress = result.data?.getStringExtra("deviceAddress")
                val alias = result.data?.getStringExtra("alias") ?: ""
                Log.d(mTag, "添加设备搜索结果回来: $returnedAddress")

                // A blank or missing address leaves both sides unchanged; the chosen side is taken
                // from isAddLeft.
                if (!returnedAddress.isNullOrBlank()) {
                    // 更新当前设备地址
                    currentDeviceAddress = returnedAddress

                    // 根据左右侧分配设备地址
                    if (isAddLeft) {
                        leftDeviceAddress = returnedAddress
                        deviceViewModel.updateDirection(returnedAddress, DeviceDirection.LEFT)
                        switchToLeftCard()
                        setTextWithFirstLineIndent(binding.llStatusLeft.tvName, alias, getString(R.string.act_control_left))
                        // Selected styling is applied only when the new device is already
                        // connected; otherwise the card keeps its unselected look.
                        if (deviceViewModel.isDeviceConnected(returnedAddress)) {
                            binding.llStatusLeft.main.isSelected = true
                            binding.llStatusLeft.ivIcon.isSelected = true
                            binding.llStatusLeft.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                        }
                        binding.llStatusLeft.tvTimeMinutes.visibility = View.VISIBLE
                        binding.llStatusLeft.tvTimeDivider.visibility = View.VISIBLE
                        binding.llStatusLeft.tvTimeSeconds.visibility = View.VISIBLE
                        // INVISIBLE keeps the add icon's space so the timer views do not shift.
                        binding.llStatusLeft.ivAdd.visibility = View.INVISIBLE

                    } else {
                        rightDeviceAddress = returnedAddress
                        deviceViewModel.updateDirection(returnedAddress, DeviceDirection.RIGHT)
                        switchToRightCard()
                        setTextWithFirstLineIndent(binding.llStatusRight.tvName, alias, getString(R.string.act_control_right))
                        if (deviceViewModel.isDeviceConnected(returnedAddress)) {
                            binding.llStatusRight.main.isSelected = true
                            binding.llStatusRight.ivIcon.isSelected = true
                            binding.llStatusRight.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                        }
                        binding.llStatusRight.tvTimeMinutes.visibility = View.VISIBLE
                        binding.llStatusRight.tvTimeDivider.visibility = View.VISIBLE
                        binding.llStatusRight.tvTimeSeconds.visibility = View.VISIBLE
                        binding.llStatusRight.ivAdd.visibility = View.INVISIBLE
                    }

                    // 刷新界面显示
                    lifecycleScope.launch {
                        refreshAfterDeviceAdded(context = binding.root.context)
                    }
                }
            }
        }

        customForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                Log.i(mTag, "customForResult: 点击运行自定义来了------")
                val leftStepsDataStr = result.data?.getStringExtra("leftStepsData")
                val rightStepsDataStr = result.data?.getStringExtra("rightStepsData")

                // Nothing is sent unless at least one side has a device and at least one side
                // returned step data.
                if (leftDeviceAddress.isBlank() && rightDeviceAddress.isBlank()) return@registerForActivityResult

                if (leftStepsDataStr.isNullOrBlank() && rightStepsDataStr.isNullOrBlank()) return@registerForActivityResult

                // Set before parsing, so it is true even if both payloads later fail to parse.
                isLeavingForResult = true
                val gson = Gson()

                // 处理左侧数据
                if (!leftStepsDataStr.isNullOrBlank()) {
                    try {
                        // A parse failure on one side is caught here, so the other side is still
                        // handled.
                        leftSteps = gson.fromJson(leftStepsDataStr, object : TypeToken<StepsData>() {}.type)
                        Log.i(mTag, "customForResult: leftStepsData：$leftSteps")
                        leftSteps?.let { steps ->
                            val title = if (steps.title.isBlank()) getString(R.string.custom_text) + (steps.sort + 1) else steps.title
                            // Both sides write the same adapter title; when both strings are
                            // present, the right side's title is the one that stays.
                            adapter.setCustomTitle(title)
                            val stepsType: Type = object : TypeToken<List<CustomFragment.CustomSteps>>() {}.type
                            leftStepsList = gson.fromJson(steps.data, stepsType)
                            leftStepsList?.let {
                                // The custom item is selected only for the side being shown, but
                                // the step list is still sent to that side's device even when
                                // empty.
                                if (it.isNotEmpty() && currentDeviceAddress == leftDeviceAddress) {
                                    // 选中自定义项
                                    adapter.selectedCustomItem()
                                }
                                sendCustomStepsList(it, leftDeviceAddress)
                            }
                        }
                    } catch (e: Exception) {

                    }
                }

                // 处理右侧数据
                if (!rightStepsDataStr.isNullOrBlank()) {
                    try {
                        rightSteps = gson.fromJson(rightStepsDataStr, object : TypeToken<StepsData>() {}.type)
                        Log.i(mTag, "customForResult: rightStepsData：$rightSteps")
                        rightSteps?.let { steps ->
                            val title = if (steps.title.isBlank()) getString(R.string.custom_text) + (steps.sort + 1) else steps.title
                            adapter.setCustomTitle(title)
                            val stepsType: Type = object : TypeToken<List<CustomFragment.CustomSteps>>() {}.type
                            rightStepsList = gson.fromJson(steps.data, stepsType)
                            rightStepsList?.let {
                                if (it.isNotEmpty() && currentDeviceAddress == rightDeviceAddress) {
                                    // 选中自定义项
                                    adapter.selectedCustomItem()
                                }
                                sendCustomStepsList(it, rightDeviceAddress)
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
            }
        }

        // 屏幕适配
        adaptation()

        initStatusUI()

        // Addresses are read after the launchers are set up; the match loop below and the side
        // selection further down depend on these values.
        currentDeviceAddress = intent.getStringExtra("deviceAddress") ?: ""
        leftDeviceAddress = intent.getStringExtra("leftDeviceAddress") ?: ""
        rightDeviceAddress = intent.getStringExtra("rightDeviceAddress") ?: ""
        deviceName = intent.getStringExtra("deviceName") ?: ""
        pro = DeviceInfo.getProInfo(deviceName)
        // 只处理左右两个已匹配的设备，第二个匹配后结束
        var matchedCount = 0
        // Stop after the second address match; devices matching neither side skip the count via
        // continue. Example: left matches first (count 0, no break, count becomes 1), then right
        // matches and breaks before counting.
        for (device in deviceViewModel.getAllDevices()) {
            if (device.macAddress == leftDeviceAddress) {
                if (device.status == DeviceStatus.CONNECTED) {
                    val batteryLevel = device.battery
                    val powerResId = when {
                        // Each quarter is exclusive at its lower bound: 76 shows 4/4, 75 shows
                        // 3/4, 1 shows 1/4, and 0 or below shows the empty icon.
                        batteryLevel > 75 -> R.mipmap.power_w_4_4 // 电量 4/4
                        batteryLevel > 50 -> R.mipmap.power_w_4_3  // 电量 3/4
                        batteryLevel > 25 -> R.mipmap.power_w_4_2  // 电量 2/4
                        batteryLevel > 0  -> R.mipmap.power_w_4_1  // 电量 1/4
                        else              -> R.mipmap.power_w_0     // 电量为 0
                    }
                    OtherUtils.updateImageViewResource(binding.llStatusLeft.ivPower, powerResId)
                    binding.llStatusLeft.llPowerBox.visibility = View.VISIBLE

                    binding.llStatusLeft.main.isSelected = true
                    binding.llStatusLeft.ivIcon.isSelected = true
                    binding.llStatusLeft.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                }
                // A match still updates its side's icons before breaking, so the second device is
                // drawn even though the loop ends.
                if (matchedCount > 0) break
            } else if (device.macAddress == rightDeviceAddress) {
                if (device.status == DeviceStatus.CONNECTED) {
                    val batteryLevel = device.battery
                    val powerResId = when {
                        batteryLevel > 75 -> R.mipmap.power_w_4_4 // 电量 4/4
                        batteryLevel > 50 -> R.mipmap.power_w_4_3  // 电量 3/4
                        batteryLevel > 25 -> R.mipmap.power_w_4_2  // 电量 2/4
                        batteryLevel > 0  -> R.mipmap.power_w_4_1  // 电量 1/4
                        else              -> R.mipmap.power_w_0     // 电量为 0
                    }
                    OtherUtils.updateImageViewResource(binding.llStatusRight.ivPower, powerResId)
                    binding.llStatusRight.llPowerBox.visibility = View.VISIBLE

                    binding.llStatusRight.main.isSelected = true
                    binding.llStatusRight.ivIcon.isSelected = true
                    binding.llStatusRight.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                }
                if (matchedCount > 0) break
            } else {
                continue
            }
            matchedCount++
        }
        initRecyclerView()

        // Without product info or a gear list this falls back to 1 gear. An empty gear list gives
        // size 0, so 1..0 yields no gear options.
        maxStrength = pro?.gearList?.size ?: 1
        gearOptions = (1..maxStrength).map { it.toString() }

        Log.d(mTag, "initView: deviceName:$deviceName")
        Log.d(mTag, "initView: currentDeviceAddress:$currentDeviceAddress")
        Log.d(mTag, "initView: leftDeviceAddress:$leftDeviceAddress")
        Log.d(mTag, "initView: rightDeviceAddress:$rightDeviceAddress")

        // With no device name or current address, the content is only dimmed and the click
        // handlers are never wired.
        if (deviceName.isNullOrBlank() || currentDeviceAddress.isNullOrBlank()) {
            // 设置整体透明度
            binding.llContent.alpha = 0.5f
        } else {
            switchStatueLeftRightUI()
            initClick()
        }

        initCustomData()

        // 设置闪烁动画的持续时间、重复次数和重复模式
        blinkAnimation.duration = 500 // 动画持续时间（毫秒）
        // With REVERSE, one fade out and back takes 2 × 500 = 1000 ms.
        blinkAnimation.repeatCount = Animation.INFINITE // 无限重复
        blinkAnimation.repeatMode = Animation.REVERSE // 播放完再反向循环

        // 检查蓝牙权限
        if (!deviceViewModel.checkBluetoothPermissions()) {
            // 请求权限
            requestBluetoothPermissions()
        }

        // 设置卡片底部锚点
        setCardBottomPivot()

        initCardPosition()
        setCardLayoutParams()
        initCardZIndex()

        // When the current address matches neither side, no side is selected and both edit areas
        // keep their default state.
        if (currentDeviceAddress == leftDeviceAddress) {
            binding.llStatusLeft.llEdit.isClickable = true
            binding.llStatusLeft.llEdit.isFocusable = true

            binding.llStatusRight.llEdit.isClickable = false
            binding.llStatusRight.llEdit.isFocusable = false

            binding.vLeftBg.isSelected = true
            binding.vRightBg.isSelected = false

            // Only the left-current branch sets the backgrounds and card styles directly; the
            // right-current branch relies on switchToRightCard.
            binding.llCardContainer.setCurrentSelectedSide(SwipeCardContainer.SelectedSide.LEFT)
            updateCardStyle(binding.cvLeftDevice, true)
            updateCardStyle(binding.cvRightDevice, false)
        } else if (currentDeviceAddress == rightDeviceAddress) {
            binding.llStatusLeft.llEdit.isClickable = false
            binding.llStatusLeft.llEdit.isFocusable = false

            binding.llStatusRight.llEdit.isClickable = true
            binding.llStatusRight.llEdit.isFocusable = true

            binding.llCardContainer.setCurrentSelectedSide(SwipeCardContainer.SelectedSide.RIGHT)
            switchToRightCard()
        }

    }
}
