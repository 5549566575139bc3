/*
 * Shows a control screen for up to two Bluetooth devices bound to a left and a right slot. The
 * user picks which slot is current. Mode, gear, start/stop and shutdown commands go to that
 * current device through the shared DeviceViewModel, and custom step sets go to their own side.
 * State arrives as EventBus events. DeviceState drives the connecting and offline panels and a
 * capped number of reconnects. DeviceRunStatusAE17 is cached per address in runData and redraws
 * the mode list, gear text and play button. BatteryTimeInfo updates the battery icons and the run
 * timer and fills timeMap. Switching cards by tap, swipe or device assignment reassigns
 * currentDeviceAddress and calls updateControlUI. A side that reports powerState 0 or is shut down
 * here leads to a record sheet built from timeMap. The screen finishes once neither side has a
 * running status.
 */
package com.rentelio.becare.ui.activity.control

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.ProInfo
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceDirection
import com.rentelio.becare.data.model.DeviceInfo
import com.rentelio.becare.data.model.DeviceState
import com.rentelio.becare.data.model.DeviceStatus
import com.rentelio.becare.data.model.StepsData
import com.rentelio.becare.data.model.pro.BaseDeviceRunStatus
import com.rentelio.becare.data.model.pro.BatteryTimeInfo
import com.rentelio.becare.data.model.pro.DeviceRunStatusAE17
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.mgr.DeviceViewModelFactory
import com.rentelio.becare.ui.activity.control.view.SwipeCardContainer
import com.rentelio.becare.ui.activity.custom.CustomActivity
import com.rentelio.becare.ui.activity.search.SearchActivity
import com.rentelio.becare.ui.activity.statistics.EditRecordSheetDialog
import com.rentelio.becare.ui.fragment.custom.CustomFragment
import com.rentelio.becare.ui.fragment.custom.CustomFragment.CustomSteps
import com.rentelio.becare.ui.view.SinglePickerSheetDialog
import com.rentelio.becare.ui.view.SpinnerPopWindow
import com.rentelio.becare.ui.view.SpinnerPopWindowData
import com.rentelio.becare.util.AlertDialogDeviceSelectUtils
import com.rentelio.becare.util.AlertDialogHelpUtils
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.OtherUtils
import com.rentelio.becare.util.TimeUtils
import com.rentelio.becare.util.ToastUtils
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode


/**
 * 控制页面核心类
 * 蓝牙设备管理与左右设备控制
 */

class ControlActivity : BaseActivity<ActivityControlBinding>(ActivityControlBinding::inflate) {

    private val mTag: String = "###!!!ControlActivity"
    /**
     * Every Bluetooth call on this screen goes through this one instance: permission and adapter
     * checks, connect, reconnect and disconnect, status queries, command building and writes, and
     * the device list used by getDevice and selectDevice.
     */
    internal val deviceViewModel: DeviceViewModel = DeviceViewModelFactory.getSharedInstance()
    private var needShowPermissions = true
    /**
     * Product name from the launching intent. It selects ProInfo, filters the candidates in
     * selectDevice, keys the saved custom steps in initCustomData, and is forwarded to
     * CustomActivity, SearchActivity and the record sheet.
     */
    private var deviceName: String = ""
    // 当前设备地址
    internal var currentDeviceAddress: String = ""
    /**
     * A blank value means the left slot is empty. The event handlers compare incoming addresses
     * against this field, and it is cleared when the device is deleted from the card.
     */
    internal var leftDeviceAddress: String = ""
    /**
     * Same rules as leftDeviceAddress for the right slot. When both slots hold the same address,
     * the handlers only ever take the left branch, because they check left first.
     */
    internal var rightDeviceAddress: String = ""

    /**
     * Built in initRecyclerView. initCustomData and updateControlUI call into it, so initView
     * creates it before initCustomData runs.
     */
    private lateinit var adapter: ControlListAdapter
    /**
     * addDeviceForResult receives a chosen address and alias from SearchActivity. customForResult
     * receives the serialized left and right step sets from CustomActivity. Both are registered in
     * initView.
     */
    private lateinit var addDeviceForResult: ActivityResultLauncher<Intent>
    private lateinit var customForResult: ActivityResultLauncher<Intent>

    /**
     * Set by shutdown() and by autoAddRecord when a run ends with elapsed time. While it is true,
     * connectDevice does nothing, and a disconnect shows device_offline instead of retrying.
     * recordCompletion clears it when one side is still running.
     */
    internal var isShutdown: Boolean = false
    internal var isShowShutdown: Boolean = false
    /**
     * Last run status per device address, written by onDeviceRunStatusInfo and seeded with a
     * default by the gear buttons. A missing entry counts as stopped in recordCompletion and
     * onBatteryTimeInfo, and makes updateControlUI show the idle controls.
     */
    private val runData: MutableMap<String, BaseDeviceRunStatus> = mutableMapOf()
    /**
     * Elapsed minutes per address. They are only stored while the device is running and reports
     * more than 0 minutes. autoAddRecord skips the record when the entry is missing or zero, and
     * addRecord passes the value on as the record duration.
     */
    private val timeMap: MutableMap<String, Int> = mutableMapOf()
    /**
     * Retry cap per side. leftReconnect and rightReconnect reset to 0 on every Connected event, so
     * up to 5 consecutive drops are retried before the panel stays offline.
     */
    private val maxReconnect = 5

    /**
     * Mode cmd to display title. It is filled in initRecyclerView from pro.modeList plus the fixed
     * cmd 5 entry. A status whose mode is not a key yields null, which the status panel shows as
     * empty text.
     */
    private val modeNameMap: MutableMap<Int, String> = mutableMapOf()
    /**
     * Gear labels "1" to maxStrength, built once in initView. A gearList of 9 entries gives
     * "1".."9". selectGear uses it for the picker when there are more than 5 gears, and always
     * uses it to find the preselected index.
     */
    private var gearOptions: List<String>? = null
    /**
     * True from onPause until the next onResume. While it is set, run status and battery events
     * are dropped and a disconnect does not trigger a reconnect.
     */
    private var isStop = false

    /**
     * Product profile for deviceName. When it is null, every sender uses the old-protocol bytes,
     * maxStrength falls back to 1, the mode list holds only the cmd 5 entry and no custom item is
     * added.
     */
    internal var pro: ProInfo? = null
    // 左右设备重连次数
    private var leftReconnect = 0
    private var rightReconnect = 0

    // -------- UI 常量（dp 单位） --------
    private val sideMarginDp = 26f      // 两侧留白
    private val cardSpacingDp = 12f     // 卡片间距
    private val animDuration = 250L     // 动画时长 ms

    // -------- 懒加载（px 单位） --------
    private val screenWidthPx: Int by lazy { Resources.getSystem().displayMetrics.widthPixels }
    private val sideMarginPx: Int by lazy { SizeUtils.dp2px(sideMarginDp) }
    /**
     * Share of the screen kept free for the other card. A 1080 px wide screen gives 324 px.
     */
    private val exposeWidthPx: Int by lazy { (screenWidthPx * 0.3f).toInt() }  // 右侧露出 30% 屏宽
    private val cardSpacingPx: Int by lazy { SizeUtils.dp2px(cardSpacingDp) }

    /**
     * 卡片高度（屏幕高度减去上下占用区域）
     */
    private val cardHeightPx: Int by lazy {
        // 顶部状态栏高度
        val heightResourceId = Resources.getSystem().getIdentifier("status_bar_height","dimen","android")
        // Status bar height from the platform dimen. It falls back to 24dp when the identifier
        // lookup returns 0.
        var statusBarHeight = 0
        if(heightResourceId >0){
            statusBarHeight = Resources.getSystem().getDimensionPixelSize(heightResourceId)
        }else {
            statusBarHeight = SizeUtils.dp2px(24f)
        }
        val contentTop = SizeUtils.dp2px(61f) + statusBarHeight
        val bottomButton = SizeUtils.dp2px(153.5f)
        val bottomSafeArea = SizeUtils.dp2px(34f)
        val forPx = SizeUtils.dp2px(31f)
        // Space reserved above and below the cards. At density 3 with a 72 px status bar this is
        // 183 + 72 + about 460 + 102 + 93, roughly 910 px, so a 2400 px tall screen gives cards
        // about 1490 px high.
        val occupiedHeight = contentTop + bottomButton + bottomSafeArea + forPx
        val screenHeightPx: Int = Resources.getSystem().displayMetrics.heightPixels
        // The result is not clamped. A screen shorter than the reserved space gives a zero or
        // negative card height.
        screenHeightPx - occupiedHeight
    }

    /**
     * 卡片宽度
     * */
    private val cardWidthPx: Int by lazy {
        // At density 3 on a 1080 px screen: 1080 − 2 × 78 − 324 = 600 px per card.
        screenWidthPx - sideMarginPx * 2 - exposeWidthPx
    }
    /**
     * 卡片平移距离（卡片宽度+卡片间距-右侧露出宽度）
     * */
    private val cardTranslateDistance: Float by lazy {
        (cardWidthPx + cardSpacingPx - exposeWidthPx).toFloat()
    }

    /**
     * 当前具体选中的卡片（左卡片 = true，右卡片 = false）
     * */
    private var isLeftCardSelected = true

    /**
     * Remembers which slot selectDevice was opened for. The addDeviceForResult callback reads it
     * to decide whether the returned address becomes the left or the right device.
     */
    private var isAddLeft: Boolean = false
    /**
     * Parsed steps and their StepsData for each side. They are loaded from storage by
     * initCustomData or replaced by the CustomActivity result. The StepsData title and sort give
     * the custom item's label.
     */
    private var leftStepsList: List<CustomFragment.CustomSteps>? = null
    private var leftSteps: StepsData? = null
    private var rightStepsList: List<CustomFragment.CustomSteps>? = null
    private var rightSteps: StepsData? = null
    // 是否因跳转获取结果而离开页面
    private var isLeavingForResult = false
    /**
     * True while a card switch AnimatorSet runs. Swipes and card taps are ignored until
     * onAnimationEnd or onAnimationCancel clears it. This keeps a second switch from starting on
     * half-moved cards.
     */
    private var isAnimating = false
    // 记录编辑弹窗
    private var recordSheetDialog: EditRecordSheetDialog? = null
    /**
     * Keeps a second record sheet from opening while one is shown. Only the sheet's dismiss
     * listener clears it.
     */
    private var editingRecord = false
    /**
     * Gear picker sheet. It is kept so a redraw from a new run status, or autoAddRecord, can close
     * it.
     */
    private var datePickerSheetDialog: SinglePickerSheetDialog? = null

    // 左右卡片叠放顺序 ( 谁在前面谁不在前面)
    private val selectedZIndex = 2f
    private val unSelectedZIndex = 1f
    // 选中卡片闪烁动画（透明度1 -> 0.1）
    private val blinkAnimation = AlphaAnimation(1.0f, 0.1f)
    private val minStrength = 1
    /**
     * Upper bound checked by the plus button and shown in the gear label. updateGear sets it to 5
     * in mode 5 and to the gearList size otherwise, so it follows the current device's mode.
     */
    private var maxStrength = 1
    /**
     * getString runs lazily on first use inside a try. Any exception leaves the list null, and
     * popupWindow is then built with that null list.
     */
    private val menuList by lazy {
        try {
            listOf(
                SpinnerPopWindowData(getString(R.string.reconnect), null, R.mipmap.icon_refresh),
                SpinnerPopWindowData(getString(R.string.use_help), null, R.mipmap.icon_menu_help),
                SpinnerPopWindowData(getString(R.string.edit_name), null, R.mipmap.icon_menu_edit),
                SpinnerPopWindowData(getString(R.string.delete), R.color.delete, R.mipmap.icon_menu_delete)
            )
        } catch (e: Exception) {
            null
        }
    }
    // 更多菜单
    private val popupWindow by lazy {
        // Settings menu behind the header button. Item clicks go to PopupItemListener, which is
        // constructed with this activity.
        SpinnerPopWindow(
            mContext,
            menuList,
            PopupItemListener(this)
        )
    }
    /**
     * Address of the card whose device menu was opened last. showMenu sets it before the menu
     * appears, so a listener holding this activity can tell which device the menu belongs to even
     * when it is not currentDeviceAddress.
     */
    internal var longDeviceAddress: String = ""
    /**
     * One list instance is reused for both cards. showMenu rewrites the first entry's title each
     * time to offer the opposite side, and then pushes the list into the popup.
     */
    private val devicesMenuList by lazy {
        try {
            listOf(
                SpinnerPopWindowData(getString(R.string.set_as_left_device)),
                SpinnerPopWindowData(getString(R.string.reconnect), null, R.mipmap.icon_refresh),
                SpinnerPopWindowData(getString(R.string.edit_name), null, R.mipmap.icon_menu_edit),
                SpinnerPopWindowData(getString(R.string.delete), R.color.delete, R.mipmap.icon_menu_delete)
            )
        } catch (e: Exception) {
            null
        }
    }
    // 更多菜单
    private val devicePopupWindow by lazy {
        SpinnerPopWindow(
            mContext,
            devicesMenuList,
            DevicePopupItemListener(this)
        )
    }

    // 保存弹窗，便于广播重连/清理
    private var bleAlertDialog: AlertDialog? = null
    /**
     * Kept so onResume and the STATE_ON broadcast can close the permission prompt once permissions
     * or the adapter state change.
     */
    private var permissionDialog: AlertDialog? = null
    /**
     * showingBleTip, showingPermissionTip and showingErrTip each stop the matching prompt from
     * opening twice. Each flag is cleared only by that dialog's closing callback.
     */
    private var showingBleTip = false
    private var showingPermissionTip = false
    private var showingErrTip = false
    /**
     * Most recent generic dialog: help, shutdown confirm, delete confirm, device picker or connect
     * error. autoAddRecord dismisses it so nothing covers the record sheet.
     */
    internal var currentAlertDialog: AlertDialog? = null  //错误弹窗

    /**
     * Does nothing until permissions are granted. With Bluetooth off, every bound slot is drawn
     * offline with the reconnect hint and the settings prompt opens. With Bluetooth on, a leftover
     * Bluetooth prompt is closed, both devices are connected and their run status is queried
     * again. The query is skipped right after returning from SearchActivity or CustomActivity,
     * because those results send their own requests.
     */
    override fun onResume() {
        super.onResume()
        Log.i(mTag, "onResume: -------")
        // Cleared first so run status, battery and disconnect events are handled again from this
        // point.
        isStop = false
        if (deviceViewModel.checkBluetoothPermissions()) {
            if (!deviceViewModel.checkBluetoothStatus()) {
                // 蓝牙未开启：显示离线状态并提示开启蓝牙
                if (leftDeviceAddress.isNotBlank()){
                    // 左侧设备离线
                    binding.llStatusLeft.llOffline.visibility = View.VISIBLE
                    binding.llStatusLeft.tvOffline.text = getString(R.string.click_reconnect)
                    binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                    binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                }
                if (rightDeviceAddress.isNotBlank()){
                    // 右侧设备离线
                    binding.llStatusRight.llOffline.visibility = View.VISIBLE
                    binding.llStatusRight.tvOffline.text = getString(R.string.click_reconnect)
                    binding.llStatusRight.llConnecting.visibility = View.INVISIBLE
                    binding.llStatusRight.tvMode.visibility = View.INVISIBLE
                }
                // toBleSet shows at most one prompt, so repeated resumes with Bluetooth off do not
                // stack dialogs.
                toBleSet()
            } else {
                bleAlertDialog?.let {
                    if(it.isShowing){
                        it.dismiss()
                        bleAlertDialog = null
                    }
                }
                // isLeavingForResult is consumed here. It is reset on every resume that finds
                // Bluetooth on, so only the first resume after a result skips the reload.
                connectDevice()
                if (!isLeavingForResult) reloadDeviceRunInfo()
                isLeavingForResult = false
            }
            // The permission prompt is closed whenever permissions are found granted, whether or
            // not Bluetooth is on.
            permissionDialog?.let {
                if(it.isShowing){
                    it.dismiss()
                    permissionDialog = null
                }
            }
        }
    }

    /**
     *  权限回调
     *  注册权限回调
     */
    override fun onRegisterPermissionResult(permissions: Map<String, Boolean>) {
        super.onRegisterPermissionResult(permissions)
        Log.i(mTag, "onRegisterPermissionResult: 来了--------${this.isActivityVisible()}")
        // all on an empty map returns true, so an empty result is treated as granted. A single
        // denied entry among several shows the settings prompt instead.
        val allGranted = permissions.entries.all { it.value }
        if (allGranted) {
            startBluetoothOperations()
        } else {
            toSetTip()
        }
    }

    /**
     * 检查蓝牙权限与蓝牙开关
     */
    private fun checkPermission() {
        // Runs once from initView. With permissions granted it only asks to turn Bluetooth on.
        // Connecting is left to onResume and the STATE_ON broadcast.
        if (deviceViewModel.checkBluetoothPermissions()) {
            if (!deviceViewModel.checkBluetoothStatus()) {
                deviceViewModel.enableBluetooth(enableBluetoothLauncher)
            }
        } else {
            requestBluetoothPermissions()
        }
    }

    /**
     * 权限通过后开启蓝牙或连接设备
     */
    private fun startBluetoothOperations() {
        // Reached after a permission grant. With the adapter on it connects both slots at once.
        // Otherwise enableBluetooth gets the Context here rather than the launcher that
        // checkPermission passes.
        if (!deviceViewModel.checkBluetoothStatus()) {
            deviceViewModel.enableBluetooth(mContext)
        } else {
            connectDevice()
        }
    }

    /**
     * Registered at construction, before the activity starts. The result is not inspected.
     * Connection follows from the STATE_ON broadcast or the next onResume instead.
     */
    private val enableBluetoothLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->

    }

    /**
     * 去设置蓝牙
     */
    internal fun toBleSet() {
        // The dialog is stored so STATE_ON and onResume can close it. Its closing callback clears
        // showingBleTip, which lets the next STATE_OFF or resume show it again. The confirm button
        // dismisses it and opens the system Bluetooth settings.
        if (showingBleTip) return
        showingBleTip = true
        // 通过 showingBleTip 避免重复弹窗
        bleAlertDialog = AlertDialogUtils.showBleOffAlert(
            mContext,
            "",
            "",
            "",
            "",
            null,
            { dialog ->
                dialog.dismiss()
                openSystemBluetoothSettings()
            },
            { showingBleTip = false }
        )
    }

    /**
     * Shown after a denied permission request. It uses the same one-at-a-time guard as toBleSet,
     * with showingPermissionTip. The confirm button leads to the app's permission settings.
     */
    private fun toSetTip() {
        if (showingPermissionTip) return
        showingPermissionTip = true
        permissionDialog = AlertDialogUtils.showAlert(
            mContext,
            getString(R.string.permission_required),
            getString(R.string.bluetooth_permission_needed, getString(R.string.app_name)),
            getString(R.string.ok3),
            getString(R.string.to_setting),
            null,
            { dialog ->
                dialog.dismiss()
                // 打开应用的蓝牙权限设置页面
                openAppBluetoothPermissionSettings()
            },
            { showingPermissionTip = false }
        )
    }

    /**
     * 蓝牙状态变化监听
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        // Broadcasts are ignored while the activity is not visible. A Bluetooth toggle in the
        // background leaves the UI alone, and onResume re-checks the adapter on return.
        override fun onReceive(context: Context, intent: Intent) {
            if (this@ControlActivity.isActivityVisible() ) {
                if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    // ERROR is used as the default, so a missing extra matches neither branch
                    // below and nothing happens.
                    val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )
                    // Intermediate states such as turning on or turning off fall through this when
                    // without action.
                    when (state) {
                        BluetoothAdapter.STATE_OFF -> {
                            // 蓝牙已关闭，提示用户重新处理
                            Log.e(mTag, "onReceive: 蓝牙关闭：${this@ControlActivity.isActivityVisible()}")
                            toBleSet()
                        }

                        BluetoothAdapter.STATE_ON -> {
                            // 关闭已提示窗
                            bleAlertDialog?.let {
                                if(it.isShowing){
                                    it.dismiss()
                                    bleAlertDialog = null
                                }
                            }
                            permissionDialog?.let {
                                if(it.isShowing){
                                    it.dismiss()
                                    permissionDialog = null
                                }
                            }
                            // Permissions can be revoked while the adapter is off, so they are
                            // checked again before connecting.
                            if (!deviceViewModel.checkBluetoothPermissions()) {
                                requestBluetoothPermissions()
                            } else {
                                connectDevice()
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Order matters here. Launchers and the Bluetooth receiver are registered first. The adapter
     * is built before initCustomData can call into it. Card size, pivot and z-order are applied
     * before the starting card is chosen from currentDeviceAddress.
     */
    @SuppressLint("MissingInflatedId")
    override fun initView() {
        super.initView()
        // Paired with unregister in onDestroy. Events keep arriving while the activity is paused,
        // and isStop filters the run status and battery handlers then.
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
            // navigationFlags debounces the header button so a double tap opens only one menu.
            // ResetNavigationFlagsAction is run in lifecycleScope with this activity.
            if (!navigationFlags) {
                navigationFlags = true
                // 手动设置宽度为260dp（转换为像素值）
                val width = SizeUtils.dp2px(260f)
                // 偏移20dp（负数），作为 Y 偏移传入
                val xOffset = -SizeUtils.dp2px(20f)
                // 设置弹窗宽度
                popupWindow?.width = width
                // 锚点控件为 rl_right_box，X 偏移为 0，Y 偏移为 xOffset
                popupWindow?.showAsDropDown(binding.head.rlRightBox, 0, xOffset)

                // 启动协程
                lifecycleScope.launch {
                    ResetNavigationFlagsAction(this@ControlActivity).run()
                }
            }
        }
        // 权限检查
        checkPermission()

        // 注册广播接收器
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Stays registered until onDestroy. onReceive itself ignores broadcasts while the activity
        // is hidden.
        registerReceiver(bluetoothStateReceiver, filter)
        // 初始化跳转添加设备返回的Launcher
        addDeviceForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val returnedAddress = result.data?.getStringExtra("deviceAddress")
                val alias = result.data?.getStringExtra("alias") ?: ""
                Log.d(mTag, "添加设备搜索结果回来: $returnedAddress")

                // A missing or blank address leaves everything unchanged. Otherwise the address
                // becomes both the current device and the slot chosen by isAddLeft. Its direction
                // is persisted, the card switches, the label shows the returned alias (empty when
                // absent), and the timer replaces the add button.
                if (!returnedAddress.isNullOrBlank()) {
                    // 更新当前设备地址
                    currentDeviceAddress = returnedAddress

                    // 根据左右侧分配设备地址
                    if (isAddLeft) {
                        leftDeviceAddress = returnedAddress
                        deviceViewModel.updateDirection(returnedAddress, DeviceDirection.LEFT)
                        switchToLeftCard()
                        setTextWithFirstLineIndent(binding.llStatusLeft.tvName, alias, getString(R.string.act_control_left))
                        // The selected styling is applied only when the device is already
                        // connected. Otherwise the later Connected event sets it in
                        // onDeviceStatusChange.
                        if (deviceViewModel.isDeviceConnected(returnedAddress)) {
                            binding.llStatusLeft.main.isSelected = true
                            binding.llStatusLeft.ivIcon.isSelected = true
                            binding.llStatusLeft.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                        }
                        binding.llStatusLeft.tvTimeMinutes.visibility = View.VISIBLE
                        binding.llStatusLeft.tvTimeDivider.visibility = View.VISIBLE
                        binding.llStatusLeft.tvTimeSeconds.visibility = View.VISIBLE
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
                        requestDeviceStatus()
                    }
                }
            }
        }

        // Each side's JSON is parsed in its own try, so a bad left payload does not stop the right
        // one. The list item's title comes from whichever side is parsed last, so the right side's
        // title wins when both exist. A parsed step list is sent to its side's address whether or
        // not that side is current. Only the list highlight depends on the current side.
        customForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                Log.i(mTag, "customForResult: 点击运行自定义来了------")
                val leftStepsDataStr = result.data?.getStringExtra("leftStepsData")
                val rightStepsDataStr = result.data?.getStringExtra("rightStepsData")

                // Nothing happens when no slot is bound or neither side returned steps.
                // isLeavingForResult then stays false, so onResume reloads the run status.
                if (leftDeviceAddress.isBlank() && rightDeviceAddress.isBlank()) return@registerForActivityResult

                if (leftStepsDataStr.isNullOrBlank() && rightStepsDataStr.isNullOrBlank()) return@registerForActivityResult

                // Set before parsing so the resume that follows this result skips
                // reloadDeviceRunInfo.
                isLeavingForResult = true
                val gson = Gson()

                // 处理左侧数据
                if (!leftStepsDataStr.isNullOrBlank()) {
                    try {
                        leftSteps = gson.fromJson(leftStepsDataStr, object : TypeToken<StepsData>() {}.type)
                        Log.i(mTag, "customForResult: leftStepsData：$leftSteps")
                        leftSteps?.let { steps ->
                            val title = if (steps.title.isBlank()) getString(R.string.custom_text) + (steps.sort + 1) else steps.title
                            // An untitled set is named from custom_text plus sort + 1. A StepsData
                            // with sort 0 shows the custom text followed by 1.
                            adapter.setCustomTitle(title)
                            val stepsType: Type = object : TypeToken<List<CustomFragment.CustomSteps>>() {}.type
                            leftStepsList = gson.fromJson(steps.data, stepsType)
                            leftStepsList?.let {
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

        // Extras from the launching intent. A missing one becomes an empty string, which the rest
        // of the class treats as an empty slot.
        currentDeviceAddress = intent.getStringExtra("deviceAddress") ?: ""
        leftDeviceAddress = intent.getStringExtra("leftDeviceAddress") ?: ""
        rightDeviceAddress = intent.getStringExtra("rightDeviceAddress") ?: ""
        deviceName = intent.getStringExtra("deviceName") ?: ""
        pro = DeviceInfo.getProInfo(deviceName)
        // 只处理左右两个已匹配的设备，第二个匹配后结束
        var matchedCount = 0
        // matchedCount is incremented only after a left or right match, and the break check runs
        // before that increment, so the loop stops while handling the second match. With only one
        // bound device it scans the whole list. Only connected devices get a battery icon and the
        // selected style here. The others get them from later events.
        for (device in deviceViewModel.getAllDevices()) {
            if (device.macAddress == leftDeviceAddress) {
                if (device.status == DeviceStatus.CONNECTED) {
                    val batteryLevel = device.battery
                    // Battery buckets: 80 gives 4/4, 60 gives 3/4, 26 gives 2/4, 1 gives 1/4, and
                    // 0 or less gives the empty icon. The same thresholds are used again below and
                    // in onBatteryTimeInfo.
                    val powerResId = when {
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

        // A missing pro or gear list gives maxStrength 1 and gearOptions ["1"]. updateGear
        // recomputes maxStrength later from the reported mode.
        maxStrength = pro?.gearList?.size ?: 1
        gearOptions = (1..maxStrength).map { it.toString() }

        Log.d(mTag, "initView: deviceName:$deviceName")
        Log.d(mTag, "initView: currentDeviceAddress:$currentDeviceAddress")
        Log.d(mTag, "initView: leftDeviceAddress:$leftDeviceAddress")
        Log.d(mTag, "initView: rightDeviceAddress:$rightDeviceAddress")

        // Without a device name or current address the content is dimmed and initClick is never
        // called. No click, swipe or card-tap handlers are attached, so the controls stay inert
        // for this activity's lifetime.
        if (deviceName.isNullOrBlank() || currentDeviceAddress.isNullOrBlank()) {
            // 设置整体透明度
            binding.llContent.alpha = 0.5f
        } else {
            switchStatueLeftRightUI()
            initClick()
        }

        // Runs after initRecyclerView because its callback calls adapter.setCustomTitle.
        initCustomData()

        // 设置闪烁动画的持续时间、重复次数和重复模式
        blinkAnimation.duration = 500 // 动画持续时间（毫秒）
        // Configured once here. updateControlUI starts it on ibPay for powerState 2, and
        // clearAnimation stops it in the other states and in startOrStop.
        blinkAnimation.repeatCount = Animation.INFINITE // 无限重复
        blinkAnimation.repeatMode = Animation.REVERSE // 播放完再反向循环

        // 检查蓝牙权限
        if (!deviceViewModel.checkBluetoothPermissions()) {
            // 请求权限
            requestBluetoothPermissions()
        }

        // 设置卡片底部锚点
        setCardBottomPivot()

        // Both cards start untranslated with the left card in front. The block below either keeps
        // that or animates to the right card.
        initCardPosition()
        setCardLayoutParams()
        initCardZIndex()

        // Left is checked first, so when all three addresses are blank the left branch is taken.
        // The right branch relies on switchToRightCard for the restyle and slide, since
        // isLeftCardSelected starts true. If the current address matches neither slot, no side is
        // marked and the default layout stays.
        if (currentDeviceAddress == leftDeviceAddress) {
            binding.llStatusLeft.llEdit.isClickable = true
            binding.llStatusLeft.llEdit.isFocusable = true

            binding.llStatusRight.llEdit.isClickable = false
            binding.llStatusRight.llEdit.isFocusable = false

            binding.vLeftBg.isSelected = true
            binding.vRightBg.isSelected = false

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

    /**
     * Runs only when the current device has a stored status. With custom 0 it highlights the list
     * entry whose cmd equals the reported mode, or clears the highlight if no entry matches. With
     * custom 1 it highlights the custom item. Any other custom value changes nothing. For example,
     * mode 5 always finds the fixed cmd 5 entry.
     */
    private fun selectModel(model:Int){
        var hitModel = false
        runData[currentDeviceAddress]?.let {
            if(it.custom == 0){
                for((index, mode) in adapter.currentList.withIndex()){
                    if(mode.cmd == model){
                        adapter.setSelectedPosition(index)
                        hitModel = true
                        break
                    }
                }
                if(!hitModel)adapter.unSelected()
            }else if(it.custom == 1){
                adapter.selectedCustomItem()
            }
        }
    }

    /**
     * Restores the idle look: no list selection, the plain gear label and a still play icon.
     * clearAnimation is needed because powerState 2 starts an infinite blink on the same button.
     */
    private fun resetDefaultControlUI(){
        adapter.unSelected()
        binding.tvGear.text = getString(R.string.act_control_gear)
        binding.ibPay.clearAnimation()
        OtherUtils.updateImageViewResource(binding.ibPay, R.mipmap.icon_control_play)
    }

    /**
     * Reads only the current device's stored status. powerState 0 resets the controls. 1 shows the
     * mode, gear and stop icon. 2 shows the mode, gear and a blinking play icon. Any other value
     * leaves the UI as it was, and a missing status resets it.
     */
    private fun updateControlUI() {
        runData[currentDeviceAddress]?.let {
            when(it.powerState){
                0 ->{
                    resetDefaultControlUI()
                }
                1->{
                    selectModel(it.mode)
                    updateGear(it.strength)
                    binding.ibPay.clearAnimation()
                    OtherUtils.updateImageViewResource(binding.ibPay, R.mipmap.icon_control_stop)
                }
                2->{
                    OtherUtils.updateImageViewResource(binding.ibPay, R.mipmap.icon_control_play)
                    selectModel(it.mode)
                    updateGear(it.strength)
                    // The animation check stops repeated powerState 2 events from restarting the
                    // blink from full opacity.
                    if(binding.ibPay.animation == null){
                        binding.ibPay.startAnimation(blinkAnimation)
                    }
                }
            }
        }?:resetDefaultControlUI()
    }

    /**
     * maxStrength is recomputed from the current device's mode before formatting. Mode 5 with gear
     * 3 reads as 3 of 5 whatever the gearList size. With no stored status the previous maxStrength
     * stays.
     */
    @SuppressLint("SetTextI18n")
    private fun updateGear(gear:Int){
        runData[currentDeviceAddress]?.let{
            maxStrength = if(it.mode == 5){
                5
            }else{
                pro?.gearList?.size ?: 1
            }
        }
        binding.tvGear.text =  getString(R.string.act_control_current_gear,gear,maxStrength)
    }

    /**
     * Payload layout is message id, a sub-command byte that depends on the protocol, then the
     * gear. Both variants go through buildCommand(4, …) to currentDeviceAddress. gear.toByte()
     * keeps only the low 8 bits.
     */
    private fun sendGear(gear:Int){
        if(pro?.isNewProtocol==true){
            val data = byteArrayOf(deviceViewModel.getNextMessageId(),4,gear.toByte())
            deviceViewModel.writeData(currentDeviceAddress,deviceViewModel.buildCommand(4,data))
        }else{
            val data = byteArrayOf(deviceViewModel.getNextMessageId(),2,gear.toByte())
            deviceViewModel.writeData(currentDeviceAddress,deviceViewModel.buildCommand(4,data))
        }
    }

    /**
     * Same layout as sendGear with a different sub-command byte. The mode value is the list item's
     * cmd, so the fixed entry sends 5.
     */
    private fun sendMode(mode:Int){
        if(pro?.isNewProtocol==true){
            val data = byteArrayOf(deviceViewModel.getNextMessageId(),3,mode.toByte())
            deviceViewModel.writeData(currentDeviceAddress,deviceViewModel.buildCommand(4,data))
        }else{
            val data = byteArrayOf(deviceViewModel.getNextMessageId(),1,mode.toByte())
            deviceViewModel.writeData(currentDeviceAddress,deviceViewModel.buildCommand(4,data))
        }
    }

    /**
     * Starts the suspend sender in lifecycleScope so the caller, a result callback, returns at
     * once. The sender is cancelled with the activity's lifecycle scope.
     */
    private fun sendCustomStepsList(data: List<CustomFragment.CustomSteps>, deviceAddress: String){
        lifecycleScope.launch {
            sendCustomStepsListCoroutine(data, deviceAddress)
        }

    }

    /**
     * New protocol: one command of type 5 carrying the step index, function, gear and the time
     * split into minutes and seconds, so 125 s is sent as 2 and 5. Old protocol: num itself
     * becomes the command type, and time goes out as a big-endian 16-bit value, so 300 s is sent
     * as 0x01 then 0x2C. Both writes pass true as the third argument, unlike the other senders.
     */
    internal fun sendCustom(deviceAddress: String, num: Int, steps: CustomFragment.CustomSteps){

        if (pro?.isNewProtocol == true) {
            val minute= steps.time/60
            val second = steps.time % 60
            val data = byteArrayOf(deviceViewModel.getNextMessageId(),num.toByte(), steps.funCmd.toByte(), steps.gear.toByte(), minute.toByte(), second.toByte())
            Log.i(mTag, "sendCustom发送自定义模式:${steps.time}秒")
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(5,data),true)
        } else {
            // toShort keeps the low 16 bits, so a time above 32767 seconds turns negative before
            // it is split.
            val time = steps.time.toShort()
            val timeHigh = (time.toInt() shr 8).toByte() // 高位
            val timeLow = time.toByte() // 低位

            val data = byteArrayOf(deviceViewModel.getNextMessageId(),steps.funCmd.toByte(), steps.gear.toByte(), timeHigh, timeLow)
            Log.i(mTag, "sendCustom发送自定义模式:${time.toInt() and 0xFF or (timeHigh.toInt() and 0xFF shl 8)}秒")
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(num.toByte(),data),true)
        }
    }

    /**
     * Message id followed by two protocol-specific bytes. The target is the address passed in, so
     * shutdown() can name the side explicitly.
     */
    private fun sendShutdown(deviceAddress: String){
        if(pro?.isNewProtocol == true){
            val data = byteArrayOf(deviceViewModel.getNextMessageId(),1,0)
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(4,data))
        }else{
            val data = byteArrayOf(deviceViewModel.getNextMessageId(),0,0)
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(4,data))
        }
    }

    /**
     * cmd is chosen by startOrStop from the stored powerState and the protocol. This method only
     * picks the sub-command byte.
     */
    private fun sendStartOrStop(deviceAddress: String,cmd:Int){
        if(pro?.isNewProtocol == true){
            val data = byteArrayOf(deviceViewModel.getNextMessageId(),2,cmd.toByte())
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(4,data))
        }else{
            val data = byteArrayOf(deviceViewModel.getNextMessageId(),0,cmd.toByte())
            deviceViewModel.writeData(deviceAddress,deviceViewModel.buildCommand(4,data))
        }
    }

    /**
     * Asks each bound side for its status. A null pro is treated as the old protocol. The replies
     * arrive later through onDeviceRunStatusInfo.
     */
    internal fun reloadDeviceRunInfo(){
        if(leftDeviceAddress.isNotBlank()) deviceViewModel.getDeviceStatus(leftDeviceAddress,pro?.isNewProtocol?:false)
        if(rightDeviceAddress.isNotBlank()) deviceViewModel.getDeviceStatus(rightDeviceAddress,pro?.isNewProtocol?:false)
    }

    // Updates the left/right status panels and retries the connection of a dropped device
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChange(state: DeviceState) {
        // Each branch checks the left address before the right one. Events for addresses in
        // neither slot are ignored. The else branch absorbs any other DeviceState subtype.
        when (state) {
            is DeviceState.Connected -> {
                // 连接成功
                Log.i(mTag, "deviceState: 连接成功")
                if (state.deviceAddress == leftDeviceAddress) {
                    // A successful connect resets the retry budget, hides the connecting and
                    // offline states and requests the run status so the controls refresh.
                    leftReconnect = 0
                    binding.llStatusLeft.main.isSelected = true
                    binding.llStatusLeft.ivIcon.isSelected = true
                    binding.llStatusLeft.tvLr.setBackgroundResource(R.drawable.act_control_status_lr_selected_bg)
                    binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                    binding.llStatusLeft.llOffline.visibility = View.INVISIBLE
                    binding.llStatusLeft.ivHelp.visibility = View.INVISIBLE
                    binding.llStatusLeft.tvMode.visibility = View.VISIBLE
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
                    // After a shutdown the panel reads device_offline. The offline click handler
                    // recognises that label and refuses to reconnect. Otherwise the reconnect hint
                    // and help icon appear.
                    if (isShutdown) {
                        binding.llStatusLeft.tvOffline.text = getString(R.string.device_offline)
                    } else {
                        binding.llStatusLeft.ivHelp.visibility = View.VISIBLE
                        binding.llStatusLeft.tvOffline.text = getString(R.string.click_reconnect)
                    }
                    // Only the current side drives the shared controls, so they are reset only
                    // when the dropped device is the current one.
                    if (currentDeviceAddress == leftDeviceAddress) {
                        resetDefaultControlUI()
                    }
                    Log.i(mTag, "deviceState left: 设备断开连接")
                    // No retry happens when the user shut the device down, the screen is paused,
                    // or 5 retries are used up. At the cap the panel is forced offline. In the
                    // other two cases it goes offline only if the last status was not powerState
                    // 0, because that handler already drew the offline panel.
                    if (isShutdown || isStop || leftReconnect >= maxReconnect) {
                        if (leftReconnect >= maxReconnect) {
                            binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                            binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                            binding.llStatusLeft.llOffline.visibility = View.VISIBLE
                        } else {
                            if (runData[leftDeviceAddress] == null || runData[leftDeviceAddress]?.powerState != 0) {
                                binding.llStatusLeft.llConnecting.visibility = View.INVISIBLE
                                binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                                binding.llStatusLeft.llOffline.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // A device whose last status was powerState 0 is not reconnected. This
                        // screen disconnects such a device itself in onDeviceRunStatusInfo. Any
                        // other drop is retried and counted: the fifth retry brings leftReconnect
                        // to 5, and the next drop lands in the capped branch above.
                        if (runData[leftDeviceAddress] == null || runData[leftDeviceAddress]?.powerState != 0) {
                            leftReconnect++
                            deviceViewModel.reconnectToDevice(leftDeviceAddress, true)
                            Log.i(mTag, "deviceState left: 设备断开连接$leftReconnect")
                        }
                    }
                } else if (state.deviceAddress == rightDeviceAddress) {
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
                    // Connecting hides the mode label and offline strip but shows the help icon,
                    // which stays until a Connected event hides it.
                    binding.llStatusLeft.llConnecting.visibility = View.VISIBLE
                    binding.llStatusLeft.tvMode.visibility = View.INVISIBLE
                    binding.llStatusLeft.llOffline.visibility = View.INVISIBLE
                    binding.llStatusLeft.ivHelp.visibility = View.VISIBLE
                } else if (state.deviceAddress == rightDeviceAddress) {
                    binding.llStatusRight.llConnecting.visibility = View.VISIBLE
                    binding.llStatusRight.tvMode.visibility = View.INVISIBLE
                    binding.llStatusRight.llOffline.visibility = View.INVISIBLE
                    binding.llStatusRight.ivHelp.visibility = View.VISIBLE
                }
            }

            is DeviceState.Error -> {
                Log.i(mTag, "deviceState: Error：${state.message}")
                // Error shows the tap-to-reconnect state without touching leftReconnect or
                // rightReconnect, so it uses up no retry.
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
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRunStatusInfo(info: BaseDeviceRunStatus) {
        // Statuses that arrive while paused are neither drawn nor stored in runData. onResume
        // queries them again through reloadDeviceRunInfo.
        if (isStop) return
        when (info) {
            is DeviceRunStatusAE17 -> {
                when (info.macAddress) {
                    leftDeviceAddress -> {
                        when (info.powerState) {
                            // powerState 0 draws the side offline with device_offline, may offer a
                            // record for the elapsed time, and disconnects the device. The stored
                            // status is updated further down, after this disconnect call.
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
                                if (binding.llStatusLeft.tvMode.isVisible != true) {
                                    binding.llStatusLeft.tvMode.visibility = View.VISIBLE
                                }
                                // modeNameMap gives null for a mode that is not in the list, which
                                // leaves the label empty.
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
                // While the custom item is selected, every status causes a redraw. Otherwise there
                // is a redraw for the first status seen for the current device, or when any field
                // differs from its stored status. The comparison always uses the current device's
                // old status, so a status from the other side differs in macAddress and also
                // triggers a redraw.
                if (!adapter.isSelectedCustom()) {
                    val oldInfo = runData[currentDeviceAddress]
                    if (oldInfo != null) {
                        isUpdate =
                            oldInfo.powerState != info.powerState || oldInfo.mode != info.mode || oldInfo.strength != info.strength || oldInfo.custom != info.custom || oldInfo.macAddress != info.macAddress
                    }
                }
                // Stored before the redraw so updateControlUI reads the new values.
                runData[info.macAddress] = info

                if (isUpdate) {
                    // A redraw closes the gear picker, whose preselected index may no longer match
                    // the reported strength.
                    datePickerSheetDialog?.dismiss()
                    updateControlUI()
                }
            }
        }
    }



    /**
     * 更新左右设备的电量图标和剩余时间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatteryTimeInfo(batteryTimeInfo: BatteryTimeInfo) {
        Log.i(mTag, "onBatteryTimeInfo: ----------------------")
        if (!isStop) {
            // Same battery thresholds as in initView. Here they apply to whichever slot matches
            // the event's address.
            val iconId: Int = when {
                batteryTimeInfo.battery > 75 -> R.mipmap.power_w_4_4
                batteryTimeInfo.battery > 50 -> R.mipmap.power_w_4_3
                batteryTimeInfo.battery > 25 -> R.mipmap.power_w_4_2
                batteryTimeInfo.battery > 0 -> R.mipmap.power_w_4_1
                else -> R.mipmap.power_w_0
            }
            // A positive timeTotal turns elapsed minutes into remaining ones: total 30 and elapsed
            // 12 shows 18. The same value goes to both formatters. What each one extracts is up to
            // TimeUtils.
            var minutes = batteryTimeInfo.timeMinutes
            if (batteryTimeInfo.timeTotal > 0) {
                minutes = batteryTimeInfo.timeTotal - batteryTimeInfo.timeMinutes
            }
            when (batteryTimeInfo.macAddress) {
                leftDeviceAddress -> {
                    val status = runData[leftDeviceAddress]
                    // A missing status counts as stopped, so the timer reads 00:00 until the first
                    // run status arrives. It also reads 00:00 when the device reports 0 elapsed
                    // minutes.
                    val stopped = status?.run { this.powerState == 0 } ?: true
                    if (batteryTimeInfo.timeMinutes > 0 && !stopped) {
                        binding.llStatusLeft.tvTimeMinutes.text = TimeUtils.formatMinutes(minutes)
                        binding.llStatusLeft.tvTimeSeconds.text = TimeUtils.formatSeconds(minutes)
                        // timeMap keeps the elapsed minutes, not the remaining ones shown on
                        // screen. Those minutes become the record duration later.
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

    /**
     * Builds the mode list from pro.modeList. It always appends a cmd 5 entry, and appends the
     * custom entry (cmd -1) only when pro.showCustom is true. In the first callback the custom
     * item opens CustomActivity and any other item sends its cmd as a mode. The second callback
     * also opens CustomActivity. Every path needs a connected current device and a clear
     * navigationFlags, which is released again after 500 ms.
     */
    private fun initRecyclerView() {
        adapter = ControlListAdapter({ dataItem, position ->
            Log.i(mTag, "initRecyclerView: 点击：${dataItem.title}")
            if (dataItem.isCustomItem) {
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
                // The vibration fires even when the tap was refused by the connection check or the
                // debounce.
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
        // Called before initCustomData, so leftSteps and rightSteps are still null here and the
        // default title is used. setCustomTitle replaces it once saved or returned steps are
        // parsed.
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
                    icon = it.defaultIcon,
                    selectedIcon = it.selectedIcon
                )
            )
            modeNameMap[it.cmd] = title
        }
        val title = getString(R.string.nasal_suction_mode)
        val item = ControlListItem(
            cmd = 5,
            title = title,
            icon = R.mipmap.control_xb,
            selectedIcon = R.mipmap.control_xb_selected
        )
        items.add(item)
        // Added whatever pro holds, so modeNameMap always has key 5. updateGear treats that mode
        // as having 5 gears.
        modeNameMap[item.cmd] = item.title
        if (pro?.showCustom == true) {
            items.add(
                ControlListItem(
                    cmd = -1,
                    title = customTitle,
                    icon = R.mipmap.control_custom,
                    selectedIcon = R.mipmap.control_custom_selected,
                    false,
                    isCustomItem = true
                )
            )
        }
        adapter.submitList(items)
        // Five items use a 6-span grid: the first three take 2 spans each (one row of three) and
        // the last two take 3 each (one row of two), with 10dp of space above them. Four items
        // give a 2 × 2 grid. Any other count gives 3 columns.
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
                    if (parent.getChildAdapterPosition(view) >= 3) {
                        outRect.top = SizeUtils.dp2px(10f)
                    }
                }
            })
        } else {
            // Exactly three items also get a 10dp top margin and a 160dp list height. The as? cast
            // skips this when the list's layout params are not LinearLayoutCompat ones.
            val layoutManager = GridLayoutManager(mContext, if (items.size == 4) 2 else 3)
            binding.recyclerView.layoutManager = layoutManager
            if (items.size == 3) {
                val layoutParams = binding.recyclerView.layoutParams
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

    /**
     * Does nothing after a shutdown until recordCompletion clears isShutdown. Blank slots are
     * skipped. Otherwise both sides are connected, not just the current one.
     */
    internal fun connectDevice() {
        Log.i(mTag, "connectDevice: 没连接就连接或者重新连接")
        if (isShutdown) return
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
     * Linear scan of the view model's device list. It returns null when no known device has this
     * address, and callers such as switchStatueLeftRightUI then skip the panel update.
     */
    internal fun getDevice(deviceAddress: String): BreastPumpDevice? {
        val allDevices = deviceViewModel.getAllDevices()
        for (dev in allDevices) {
            if (dev.macAddress == deviceAddress) {
                return dev
            }
        }
        return null
    }

    /**
     * Loads the saved step sets for deviceName through a callback. direction 0 fills the left
     * side, 1 the right, and other values are ignored. An entry that fails to parse is skipped. A
     * null parse result throws on !! and is caught the same way. An empty result clears both step
     * lists.
     */
    private fun initCustomData() {
        deviceViewModel.getCustomSelectedSteps(deviceName) { list ->
            val isNotEmpty = list.isNotEmpty()
            if (isNotEmpty) {
                val gson = Gson()
                list.forEach {
                    try {
                        if (it.direction == 0) {
                            val stepsListLeftType = object : TypeToken<List<CustomSteps>>() {}.type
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
                // With no usable steps on either side the item shows the plain custom text.
                // Otherwise the title comes from the first entry, with the same sort + 1 fallback
                // as customForResult, even if that entry's own data failed to parse.
                if (leftStepsList.isNullOrEmpty() && rightStepsList.isNullOrEmpty()) {
                    adapter.setCustomTitle(getString(R.string.custom_text))
                } else {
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

    /**
     * Sizes are chosen from ScreenUtils' pixel width and height. Wider than 720 and shorter than
     * 2000 gives a taller list. 481 to 720 wide and at most 1280 tall gives a compact list with
     * smaller buttons. Exactly 720 × 1600 reaches the third branch only because the second one
     * needs a height of at most 1280. Any other size keeps the layout's own values.
     */
    private fun adaptation() {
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
            // The plus and minus buttons are set to 30dp squares, and the stop and shutdown
            // buttons just below to 44dp.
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

    /**
     * Sets the fixed side labels and the timer colour on both panels. Visibility and text are
     * handled elsewhere.
     */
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

    /**
     * Attached only when a device name and current address exist (see initView). It also installs
     * the card swipe and tap listeners through initListener.
     */
    private fun initClick() {
        initListener()
        binding.llStatusLeft.llEdit.setOnClickListener {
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
        // Tapping the offline strip reconnects unless it reads device_offline, the label set after
        // a shutdown or a powerState 0 report. The label is compared as text. Missing permissions
        // lead to a request, and Bluetooth off leads to the settings prompt. The callback given to
        // connectToDevice redraws both name panels.
        binding.llStatusLeft.llOffline.setOnClickListener {
            if (binding.llStatusLeft.tvOffline.text != getString(R.string.device_offline)) {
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
        // Both help icons open the same dialog and store it so autoAddRecord can close it.
        binding.llStatusLeft.ivHelp.setOnClickListener {
            currentAlertDialog = AlertDialogHelpUtils.show(mContext)
        }
        binding.llStatusRight.ivHelp.setOnClickListener {
            currentAlertDialog = AlertDialogHelpUtils.show(mContext)
        }
        binding.ibPlus.setOnClickListener {
            vibrateOnClick()
            // With no stored status, a default DeviceRunStatusAE17(0, 0, 1, 0) is stored and read
            // as gear 1, so the first tap sends gear 2. Only sendGear is called: the displayed
            // gear changes when the device's next status arrives. At maxStrength a toast is shown
            // instead. Unlike minus, this button does not use navigationFlags.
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
        // Returning true consumes the long press, so the finger's lift does not also click.
        binding.ibPlus.setOnLongClickListener {
            // checkDeviceConnected(false) skips the two toasts but still requests permissions if
            // they are missing. Both long presses open the same gear picker.
            if (checkDeviceConnected(false)) {
                selectGear()
            }
            true
        }
        binding.ibMinus.setOnLongClickListener {
            if (checkDeviceConnected(false)) {
                selectGear()
            }
            true
        }
        // Same default seeding as the plus button. At minStrength 1 a toast is shown instead of a
        // command. navigationFlags is taken before the check and released from a coroutine
        // launched right after.
        binding.ibMinus.setOnClickListener {
            vibrateOnClick()
            if (checkDeviceConnected() && !navigationFlags) {
                navigationFlags = true
                val strength = if (runData[currentDeviceAddress] == null) {
                    runData[currentDeviceAddress] = DeviceRunStatusAE17(0, 0, 1, 0)
                    1
                } else {
                    runData[currentDeviceAddress]?.strength ?: 1
                }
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
            it.trigger()
            // isShowShutdown stops a second confirm dialog from stacking on the first. Confirm
            // switches the pump off; both confirm and cancel clear the flag.
            if (checkDeviceConnected() && !isShowShutdown) {
                isShowShutdown = true
                // The dialog text names the side by comparing the current address with the left
                // one. Any other address, blank included, reads as the right side.
                val name = getString(
                    if (currentDeviceAddress == leftDeviceAddress) R.string.left_lowercase
                    else R.string.right_lowercase
                )
                currentAlertDialog = AlertDialogUtils.showConfirmDialog(
                    mContext,
                    getString(R.string.act_control_shutdown_device_tip, name),
                    onConfirm = {
                        ResetShowShutdownCallback(this)()
                        ShutdownConfirmCallback(this)(it)
                    },
                    onCancel = ResetShowShutdownCallback(this)
                )
            }
        }
        binding.ibPay.setOnClickListener {
            it.trigger()
            // The connection check comes first. startOrStop then does its own 400 ms debounce with
            // navigationFlags.
            if (checkDeviceConnected()) {
                startOrStop()
            }
        }
    }

     /**
      * Redraws both name panels from the bound addresses. An empty slot shows the bind prompt and
      * the add button. A bound slot shows the timer and the device's display name, but only if
      * getDevice still finds it; otherwise that panel is left as it was.
      */
     fun switchStatueLeftRightUI() {




        if (leftDeviceAddress.isBlank()){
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
                    it.getDisplayName(),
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
                    it.getDisplayName(),
                    getString(R.string.act_control_right)
                )


            }
        }

    }

    fun setTextWithFirstLineIndent(textView: TextView, text: String, indentCharText: String) {
        textView.text = text
    }

    /**
     * Swipes and taps on either card follow the same three steps. The card animates to the front
     * if it is not there yet. Its side becomes the control target, which opens device selection
     * when the slot is empty. Then it is connected if permissions allow. Swipes are ignored during
     * an animation, and taps also while the container is still sliding.
     */
    private fun initListener() {
        binding.llCardContainer.onSwipeChangeListener = { isLeft ->
            if (isLeft) {
                Log.e("######", "initListener: 左")
                if (!isAnimating) {
                    // isLeftCardSelected only flips in onAnimationEnd, so the isAnimating check is
                    // what drops a second swipe during the slide.
                    if (!isLeftCardSelected) {
                        switchToLeftCard()
                    }
                    switchLeftRightControl(isLeft = true)
                    if (deviceViewModel.checkBluetoothPermissions()) {
                        if (leftDeviceAddress.isNotBlank()) {
                            deviceViewModel.connectToDevice(leftDeviceAddress, true)
                        }
                    } else {
                        requestBluetoothPermissions()
                    }
                }
            } else {
                Log.e("######", "initListener: 右")
                if (!isAnimating) {
                    if (isLeftCardSelected) {
                        switchToRightCard()
                    }
                    switchLeftRightControl(false)
                    if (deviceViewModel.checkBluetoothPermissions()) {
                        if (rightDeviceAddress.isNotBlank()) {
                            deviceViewModel.connectToDevice(rightDeviceAddress, true)
                        }
                    } else {
                        requestBluetoothPermissions()
                    }
                }
            }
        }
        // it.trigger() runs only after the guards pass, so taps dropped during sliding or
        // animation have no effect at all.
        binding.llStatusLeft.main.setOnClickListener {
            if (!binding.llCardContainer.isSliding && !isAnimating) {
                if (!isLeftCardSelected) {
                    switchToLeftCard()
                }
                it.trigger()
                switchLeftRightControl(isLeft = true)
                if (deviceViewModel.checkBluetoothPermissions()) {
                    if (leftDeviceAddress.isNotBlank()) {
                        deviceViewModel.connectToDevice(leftDeviceAddress, true)
                    }
                } else {
                    requestBluetoothPermissions()
                }
            }
        }

        binding.llStatusRight.main.setOnClickListener {
            if (!binding.llCardContainer.isSliding && !isAnimating) {
                if (isLeftCardSelected) {
                    switchToRightCard()
                }
                it.trigger()
                switchLeftRightControl(isLeft = false)
                if (deviceViewModel.checkBluetoothPermissions()) {
                    if (rightDeviceAddress.isNotBlank()) {
                        deviceViewModel.connectToDevice(rightDeviceAddress, true)
                    }
                } else {
                    requestBluetoothPermissions()
                }

            }
        }

    }

    /**
     * Both cards start at translation 0. The right card is brought forward later by sliding both
     * cards by cardTranslateDistance.
     */
    private fun initCardPosition() {
        binding.cvLeftDevice.translationX = 0f
        binding.cvRightDevice.translationX = 0f
    }

    /**
     * The pivot sits at the bottom centre, so the 0.9 scale shrinks a card toward its bottom edge.
     * A 600 × 1490 card scales around (300, 1490).
     */
    private fun setCardBottomPivot() {
        binding.cvLeftDevice.pivotX = cardWidthPx / 2f
        binding.cvLeftDevice.pivotY = cardHeightPx.toFloat()
        binding.cvRightDevice.pivotX = cardWidthPx / 2f
        binding.cvRightDevice.pivotY = cardHeightPx.toFloat()
    }

    /**
     * Both cards get the computed size. The left card's right margin provides the gap between the
     * two, and the right card gets no right margin.
     */
    private fun setCardLayoutParams() {
        (binding.cvLeftDevice.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = cardWidthPx
            height = cardHeightPx
            rightMargin = cardSpacingPx
            leftMargin = sideMarginPx
            binding.cvLeftDevice.layoutParams = this
        }
        (binding.cvRightDevice.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = cardWidthPx
            height = cardHeightPx
            rightMargin = 0
            binding.cvRightDevice.layoutParams = this
        }
    }

    /**
     * Left is in front at start, matching isLeftCardSelected = true.
     */
    private fun initCardZIndex() {
        binding.cvLeftDevice.translationZ = selectedZIndex
        binding.cvRightDevice.translationZ = unSelectedZIndex
    }


    /**
     * The background highlight updates even when the left card is already in front. Only the
     * animation is skipped then. Both cards slide back to 0 while their scales swap between 0.9
     * and 1.
     */
    fun switchToLeftCard() {
        binding.vLeftBg.isSelected = true
        binding.vRightBg.isSelected = false
        if (isLeftCardSelected) return


        isAnimating = true


        // The z-order is switched before the slide so the incoming card is drawn above the
        // outgoing one for the whole animation.
        binding.cvLeftDevice.translationZ = selectedZIndex
        binding.cvRightDevice.translationZ = unSelectedZIndex


        val leftTranslateX = ObjectAnimator.ofFloat(
            binding.cvLeftDevice,
            "translationX",
            binding.cvLeftDevice.translationX,
            0f
        ).apply {
            duration = animDuration
            interpolator = android.view.animation.DecelerateInterpolator(1.2f)
        }

        val rightTranslateX = ObjectAnimator.ofFloat(
            binding.cvRightDevice,
            "translationX",
            binding.cvRightDevice.translationX,
            0f
        ).apply {
            duration = animDuration
            interpolator = android.view.animation.DecelerateInterpolator(1.2f)
        }

        val leftStyleAnim = createCardStyleAnim(binding.cvLeftDevice, true)
        val rightStyleAnim = createCardStyleAnim(binding.cvRightDevice, false)

        val animatorSet = AnimatorSet().apply {
            playTogether(leftTranslateX, rightTranslateX, leftStyleAnim, rightStyleAnim)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // The selection flag, the edit-button clickability and the container's selected
                // side change only here. A cancelled animation clears isAnimating but keeps the
                // previous selection.
                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                    isLeftCardSelected = true
                    binding.llStatusLeft.llEdit.isClickable = true
                    binding.llStatusLeft.llEdit.isFocusable = true
                    binding.llStatusRight.llEdit.isClickable = false
                    binding.llStatusRight.llEdit.isFocusable = false
                    binding.llCardContainer.setCurrentSelectedSide(SwipeCardContainer.SelectedSide.LEFT)
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animatorSet.start()
    }


    /**
     * Mirrors switchToLeftCard. Both cards shift left by cardTranslateDistance: with the 1080 px,
     * density 3 example that is 600 + 36 − 324 = 312 px.
     */
    fun switchToRightCard() {
        binding.vLeftBg.isSelected = false
        binding.vRightBg.isSelected = true
        if (!isLeftCardSelected) return


        isAnimating = true
        binding.cvRightDevice.translationZ = selectedZIndex
        binding.cvLeftDevice.translationZ = unSelectedZIndex


        val leftTranslateX = ObjectAnimator.ofFloat(
            binding.cvLeftDevice,
            "translationX",
            binding.cvLeftDevice.translationX,
            -cardTranslateDistance
        ).apply {
            duration = animDuration
            interpolator = android.view.animation.DecelerateInterpolator(1.2f)
        }

        val rightTranslateX = ObjectAnimator.ofFloat(
            binding.cvRightDevice,
            "translationX",
            binding.cvRightDevice.translationX,
            -cardTranslateDistance
        ).apply {
            duration = animDuration
            interpolator = android.view.animation.DecelerateInterpolator(1.2f)
        }

        val leftStyleAnim = createCardStyleAnim(binding.cvLeftDevice, false)
        val rightStyleAnim = createCardStyleAnim(binding.cvRightDevice, true)

        val animatorSet = AnimatorSet().apply {
            playTogether(leftTranslateX, rightTranslateX, leftStyleAnim, rightStyleAnim)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                    isLeftCardSelected = false
                    binding.llStatusLeft.llEdit.isClickable = false
                    binding.llStatusLeft.llEdit.isFocusable = false
                    binding.llStatusRight.llEdit.isClickable = true
                    binding.llStatusRight.llEdit.isFocusable = true
                    binding.llCardContainer.setCurrentSelectedSide(SwipeCardContainer.SelectedSide.RIGHT)
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animatorSet.start()
    }


    /**
     * One animator drives scaleX between 0.9 and 1 and copies every frame's value to scaleY, so
     * the scale stays uniform. Alpha is not animated here, while updateCardStyle also sets alpha
     * to 0.9 on the unselected card.
     */
    private fun createCardStyleAnim(card: CardView, isSelected: Boolean): ObjectAnimator {
        return ObjectAnimator.ofFloat(
            card,
            "scaleX",
            if (isSelected) 0.9f else 1f,
            if (isSelected) 1f else 0.9f
        ).apply {
            duration = animDuration
            interpolator = android.view.animation.DecelerateInterpolator()
            addUpdateListener {
                card.scaleY = it.animatedValue as Float
            }
        }
    }

    /**
     * Applies the final scale and alpha at once, without animation. initView uses it to set the
     * starting look of the left-selected layout.
     */
    private fun updateCardStyle(card: CardView, isSelected: Boolean) {
        if (isSelected) {
            card.scaleX = 1f
            card.scaleY = 1f
            card.alpha = 1f

            card.requestLayout()
        } else {
            card.scaleX = 0.9f
            card.scaleY = 0.9f
            card.alpha = 0.9f

            card.requestLayout()
        }
    }

    /**
     * With powerState 1 the value sent depends on the protocol: 0 for the new one, 2 for the old
     * one. Any other stored state sends 1. With no stored status nothing is sent, but the icon
     * sync and flag release below still run.
     */
    private fun startOrStop() {
        if (navigationFlags) return
        navigationFlags = true
        runData[currentDeviceAddress]?.let { baseDeviceRunStatus ->
            binding.ibPay.clearAnimation()
            if (baseDeviceRunStatus.powerState == 1) {
                if (pro != null && pro?.isNewProtocol == true) {
                    sendStartOrStop(currentDeviceAddress, 0)
                } else {
                    sendStartOrStop(currentDeviceAddress, 2)
                }
            } else {
                sendStartOrStop(currentDeviceAddress, 1)
            }

        }
        // After 300 ms ibPay's selected state mirrors whether the stored status is 1. The flag is
        // released after 400 ms, so taps in that window are dropped.
        lifecycleScope.launch {
            delay(300)
            withContext(Dispatchers.Main) {
                binding.ibPay.isSelected = runData[currentDeviceAddress]?.powerState == 1
            }
        }
        lifecycleScope.launch {
            delay(400)
            navigationFlags = false
        }
    }

    /**
     * isShutdown is set before the debounce check, so reconnects stop even when this call is
     * swallowed. The command then goes out and the side's stored status is removed and drawn
     * offline. Two coroutines start together: addCurrentRecord runs at 200 ms and
     * disconnectCurrentDevice at 300 ms.
     */
    internal fun shutdown() {
        isShutdown = true
        if (!getNavigationFlags()) {
            setNavigationFlags(true)
            sendShutdown(currentDeviceAddress)
            lifecycleScope.launch {
                delay(200)
                withContext(Dispatchers.Main) {
                    addCurrentRecord()
                }
                setNavigationFlags(false)
            }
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
            lifecycleScope.launch {
                delay(300)
                withContext(Dispatchers.Main) {
                    disconnectCurrentDevice()
                }
            }
        }
    }

    /**
     * Greys the side's panel every time, then opens at most one record sheet. The sheet's
     * arguments carry both addresses, the device name, a title and the elapsed minutes, with 58 or
     * 59 rounded up to 60. No duration is passed when the device has no timeMap entry.
     */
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
                        58, 59 -> putInt("duration", 60)
                        else -> putInt("duration", it)
                    }
                }
            }
        }
        // Cancel and save both lead to recordCompletion. The dismiss listener only releases
        // editingRecord, so closing the sheet any other way does not move control.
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

    /**
     * A missing status counts as off. When both sides are off the screen finishes. Otherwise the
     * record sheet closes, isShutdown is cleared, the off side's timer resets, and control moves
     * to the other side with a card switch and redraw if it was not already current.
     */
    private fun recordCompletion() {
        val isLeftClosed = (runData[leftDeviceAddress]?.powerState ?: 0) == 0
        val isRightClosed = (runData[rightDeviceAddress]?.powerState ?: 0) == 0
        if (isLeftClosed && isRightClosed) {
            finish()
            return
        }
        recordSheetDialog?.dismiss()
        isShutdown = false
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


    /**
     * Closes the current dialog, the gear picker and the settings menu so nothing sits over the
     * coming record sheet. Without a positive timeMap entry nothing more happens. Otherwise
     * isShutdown is set and AutoAddRecordAction runs after 300 ms.
     */
    private fun autoAddRecord(deviceAddress: String) {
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
        if (useTime == null || useTime <= 0) return
        isShutdown = true
        lifecycleScope.launch {
            delay(300)
            withContext(Dispatchers.Main) {
                AutoAddRecordAction(this@ControlActivity, deviceAddress)()
            }
        }
    }

    /**
     * The current address is set even when the slot is empty, in which case it becomes blank while
     * selectDevice offers to fill the slot. updateControlUI then shows that side's stored state or
     * the idle controls.
     */
    private fun switchLeftRightControl(isLeft: Boolean) {
        if (isLeft) {
            if (leftDeviceAddress.isBlank()) {
                selectDevice(true, true)
            }
            currentDeviceAddress = leftDeviceAddress
        } else {
            if (rightDeviceAddress.isBlank()) {
                selectDevice(false, true)
            }
            currentDeviceAddress = rightDeviceAddress
        }
        updateControlUI()
    }

    /**
     * Up to maxStrength 5 the picker always lists 1 to 5. Above 5 it lists gearOptions. Debounced
     * for 500 ms, so the double long-press from either button opens one sheet.
     */
    private fun selectGear() {
        if (getNavigationFlags()) return
        setNavigationFlags(true)
        vibrateOnClick()
        val title = getString(R.string.custom_sel_gear_tip)
        val options: Array<String> = if (maxStrength > 5) {
            gearOptions?.toTypedArray() ?: arrayOf()
        } else {
            arrayOf("1", "2", "3", "4", "5")
        }
        this.datePickerSheetDialog = SinglePickerSheetDialog().apply {
            arguments = Bundle().apply {
                // Despite its name this holds the strength. A missing status gives 0, which is not
                // in gearOptions, so indexOf returns -1. A null gearOptions gives 0.
                val currentIndex = runData[currentDeviceAddress]?.strength ?: 0
                val index = gearOptions?.indexOf(currentIndex.toString()) ?: 0
                putStringArray("options_data", options)
                putInt("current_index", index)
                putString("title", title)
            }
        }
        // The chosen label is sent as the new gear. A label that does not parse as an integer is
        // dropped by the catch.
        datePickerSheetDialog?.setOnTimeSelectedListener { selectedValue ->
            try {
                sendGear(selectedValue.toInt())
            } catch (e: Exception) {
            }
        }
        datePickerSheetDialog?.show(supportFragmentManager, "gearPickerSheetDialog")
        lifecycleScope.launch {
            delay(500)
            setNavigationFlags(false)
        }
    }

    /**
     * longDeviceAddress is set even when the debounce drops the menu. The width is the left
     * panel's width plus 30dp for both sides. The first entry is relabelled before updateData:
     * opening it on the left card offers set_as_right_device.
     */
    private fun showMenu(deviceAddress: String, isLeft: Boolean) {
        longDeviceAddress = deviceAddress
        if (!navigationFlags) {
            navigationFlags = true
            val mainWidth = binding.llStatusLeft.main.width + SizeUtils.dp2px(30f)
            val offsetY = -SizeUtils.dp2px(14f)
            devicePopupWindow?.setWidth(mainWidth)
            if (isLeft) {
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

    /**
     * The confirm text names the device from its card label. Any address not on the left uses the
     * right label. On confirm the device is deleted in the view model. Its side returns to the
     * unbound look, and its cached status and time are dropped. Control moves to the other side,
     * and the cards animate there only when that side is bound.
     */
    fun deleteDevice(device: BreastPumpDevice) {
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
                    currentDeviceAddress = rightDeviceAddress
                    binding.llStatusLeft.main.isSelected = false
                    binding.llStatusLeft.ivIcon.isSelected = false
                    binding.llStatusLeft.tvLr
                        .setBackgroundResource(R.drawable.act_control_status_lr_bg)
                    // currentDeviceAddress was just set to the right address, so this tests
                    // whether the right slot is bound.
                    if (currentDeviceAddress.isNotEmpty()) switchToRightCard()
                    runData.remove(leftDeviceAddress)
                    timeMap.remove(leftDeviceAddress)
                    // Cleared after the switch and after runData and timeMap are keyed by it.
                    // Clearing it earlier would make those removals miss.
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

    /**
     * Marks isLeavingForResult so the next onResume skips the status reload. The chosen device
     * arrives in addDeviceForResult, which reads isAddLeft to place it.
     */
    private fun toSearchDevice() {
        isLeavingForResult = true
        val intent = Intent(mContext, SearchActivity::class.java)
        intent.putExtra("deviceName", deviceName)
        addDeviceForResult.launch(intent)
    }

    private fun selectDevice(isAdd2Left: Boolean, showTip: Boolean) {
        // isAddLeft is stored before the debounce check, so a SearchActivity result always lands
        // on the side last asked for. Candidates are devices with the same name that are not
        // already in either slot.
        isAddLeft = isAdd2Left
        // 筛选同名且尚未分配到左右两侧的设备
        val allDeviceMac =
            deviceViewModel.getAllDevices().filter { it.name ==  deviceName &&
                    it.macAddress != leftDeviceAddress && it.macAddress != rightDeviceAddress }

        if (!navigationFlags) {
            navigationFlags = true

            // With no candidate, SearchActivity opens directly, or after a confirm when showTip is
            // true. With candidates, a picker lists them together with an add action that leads to
            // SearchActivity.
            if (allDeviceMac.isEmpty()) {
                // 保存dialog实例
                if (showTip) {
                    currentAlertDialog = AlertDialogUtils.showConfirmDialog(
                        context = mContext,
                        msg = getString(R.string.add_device_tip2),
                        confirmText = getString(R.string.add_device_go),
                        onConfirm = {
                            it.dismiss()
                            toSearchDevice() }
                    )
                } else {
                    toSearchDevice()
                }

            } else {
                // 保存dialog实例
                currentAlertDialog = AlertDialogDeviceSelectUtils.show(
                    context = mContext,
                    data = allDeviceMac,
                    addCompletion = { toSearchDevice() },
                    okCompletion = { _, deviceMac, name ->
                        currentDeviceAddress = deviceMac

                        if (isAdd2Left) {
                            // A picked device is bound the same way as in addDeviceForResult:
                            // direction persisted, card switched, selected style only if already
                            // connected, timer shown and label set from the picker's name.
                            leftDeviceAddress = deviceMac
                            deviceViewModel.updateDirection(deviceMac, DeviceDirection.LEFT)
                            switchToLeftCard()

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
                            // The status reload is delayed in its own coroutine while the connect
                            // starts right away. ConnectErrTipClick5Callback, built with this
                            // activity, is the connect callback.
                            reloadDeviceRunInfoAfterDelay()
                        }
                        deviceViewModel.connectToDevice(deviceMac, true){
                            ConnectErrTipClick5Callback(this@ControlActivity)()
                        }
                    },
                )
            }

            lifecycleScope.launch {
                delay(500)
                navigationFlags = false
            }
        }
    }

    /**
     * 显示连接失败的提示弹窗
     */
    internal fun showConnectErrTip() {
        // 避免重复显示
        if (showingErrTip) return
        // The flag is cleared from the dialog's closing callback, so the next connection failure
        // can show the tip again.
        showingErrTip = true
        // 显示提示弹窗
        currentAlertDialog = AlertDialogUtils.showAlert(
            mContext,
            getString(R.string.connect_failed),
            lastBtnText = getString(R.string.i_know)
        ) {
            showingErrTip = false
        }
    }

    /**
     * Gate for the control buttons and list taps. Permissions are checked first and requested if
     * missing, then at least one bound slot is required, then the current device must be
     * connected. showTip false suppresses the two toasts but not the permission request.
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

    /**
     * From here until onResume, late run status and battery events are dropped and drops are not
     * retried.
     */
    override fun onPause() {
        super.onPause()
        isStop = true
    }

    /**
     * Both slots get disconnectingFromDevice. onResume reconnects them through connectDevice when
     * Bluetooth is on.
     */
    override fun onStop() {
        super.onStop()
        deviceViewModel.disconnectingFromDevice(leftDeviceAddress)
        deviceViewModel.disconnectingFromDevice(rightDeviceAddress)
    }

    override fun onDestroy() {
        // 在Activity销毁时解注册EventBus
        EventBus.getDefault().unregister(this)
        // The receiver and the EventBus subscription are removed before super.onDestroy so no
        // callback reaches this activity's views afterwards. clearSend is called for both slots,
        // and any running container animation is cancelled.
        unregisterReceiver(bluetoothStateReceiver)
        deviceViewModel.clearSend(leftDeviceAddress)
        deviceViewModel.clearSend(rightDeviceAddress)
        binding.llCardContainer.animate().cancel()
        super.onDestroy()
    }
}
