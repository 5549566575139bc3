package com.rentelio.becare.ui.activity.control

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.SizeUtils
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.ProInfo
import com.rentelio.becare.data.model.StepsData
import com.rentelio.becare.data.model.pro.BaseDeviceRunStatus
import com.rentelio.becare.databinding.ActivityControlBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.mgr.DeviceViewModelFactory
import com.rentelio.becare.ui.activity.statistics.EditRecordSheetDialog
import com.rentelio.becare.ui.fragment.custom.CustomFragment
import com.rentelio.becare.ui.view.SinglePickerSheetDialog
import com.rentelio.becare.ui.view.SpinnerPopWindow
import com.rentelio.becare.ui.view.SpinnerPopWindowData
import com.rentelio.becare.util.AlertDialogUtils

/**
 * 控制页面核心类
 * 蓝牙设备管理与左右设备控制
 */
class ControlActivity : BaseActivity<ActivityControlBinding>(ActivityControlBinding::inflate) {

    private val mTag: String = "###!!!ControlActivity"
    /**
     * Shared instance, so connection state is the same one used by other screens that take it from
     * the factory.
     */
    internal val deviceViewModel: DeviceViewModel = DeviceViewModelFactory.getSharedInstance()
    private var needShowPermissions = true
    private var deviceName: String = ""
    // 当前设备地址
    internal var currentDeviceAddress: String = ""
    internal var leftDeviceAddress: String = ""
    internal var rightDeviceAddress: String = ""

    private var adapter: ControlListAdapter? = null
    private var addDeviceForResult: ActivityResultLauncher<Intent>? = null
    private var customForResult: ActivityResultLauncher<Intent>? = null

    internal var isShutdown: Boolean = false
    internal var isShowShutdown: Boolean = false
    private val runData: MutableMap<String, BaseDeviceRunStatus> = mutableMapOf()
    private val timeMap: MutableMap<String, Int> = mutableMapOf()
    private val maxReconnect = 5

    private val modeNameMap: MutableMap<Int, String> = mutableMapOf()
    private var gearOptions: List<String>? = null
    private var isStop = false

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
     * The next card keeps 30% of the screen width visible at the right edge, for example 324 px on
     * a 1080 px screen.
     */
    private val exposeWidthPx: Int by lazy { (screenWidthPx * 0.3f).toInt() }  // 右侧露出 30% 屏宽
    private val cardSpacingPx: Int by lazy { SizeUtils.dp2px(cardSpacingDp) }

    /**
     * 卡片高度（屏幕高度减去上下占用区域）
     */
    private val cardHeightPx: Int by lazy {
        // 顶部状态栏高度
        val heightResourceId = Resources.getSystem().getIdentifier("status_bar_height","dimen","android")
        var statusBarVar = 0
        if(heightResourceId >0){
            statusBarVar = Resources.getSystem().getDimensionPixelSize(heightResourceId)
        }else {
            // getIdentifier returns 0 when the resource is not found, so a 24dp status bar height
            // is assumed instead.
            statusBarVar = SizeUtils.dp2px(24f)
        }
        val contentTop = SizeUtils.dp2px(61f) + statusBarVar
        val bottomButton = SizeUtils.dp2px(153.5f)
        val bottomSafeArea = SizeUtils.dp2px(34f)
        val forPx = SizeUtils.dp2px(31f)
        // Worked example at density 3 with a 72 px status bar: (183 + 72) + 461 + 102 + 93 = 911
        // px. On a 2340 px screen that leaves 1429 px for the card.
        val occupiedHeight = contentTop + bottomButton + bottomSafeArea + forPx
        val screenHeightPx: Int = Resources.getSystem().displayMetrics.heightPixels
        screenHeightPx - occupiedHeight
    }

    /**
     * 卡片宽度
     * */
    private val cardWidthPx: Int by lazy {
        // Worked example for a 1080 px wide screen at density 3: 1080 - 2 × 78 - 324 = 600 px. The
        // translate distance is then 600 + 36 - 324 = 312 px.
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

    private var isAddLeft: Boolean = false
    private var leftStepsList: List<CustomFragment.CustomSteps>? = null
    private var leftSteps: StepsData? = null
    private var rightStepsList: List<CustomFragment.CustomSteps>? = null
    private var rightSteps: StepsData? = null
    // 是否因跳转获取结果而离开页面
    private var isLeavingForResult = false
    private var isAnimating = false
    // 记录编辑弹窗
    private var recordSheetDialog: EditRecordSheetDialog? = null
    private var editingRecord = false
    private var datePickerSheetDialog: SinglePickerSheetDialog? = null

    // 左右卡片叠放顺序 ( 谁在前面谁不在前面)
    private val selectedZIndex = 2f
    private val unSelectedZIndex = 1f
    // 选中卡片闪烁动画（透明度1 -> 0.1）
    private val blinkAnimation = AlphaAnimation(1.0f, 0.1f)
    private val minStrength = 1
    private var maxStrength = 1
    private val menuList by lazy {
        try {
            listOf(
                SpinnerPopWindowData(getString(R.string.reconnect), null, R.mipmap.icon_refresh),
                SpinnerPopWindowData(getString(R.string.use_help), null, R.mipmap.icon_menu_help),
                SpinnerPopWindowData(getString(R.string.edit_name), null, R.mipmap.icon_menu_edit),
                SpinnerPopWindowData(getString(R.string.delete), R.color.delete, R.mipmap.icon_menu_delete)
            )
        } catch (e: Exception) {
            // If building the list throws, the menu gets null instead of crashing. Because the
            // value is lazy, this happens at first access.
            null
        }
    }
    // 更多菜单
    private val popupWindow by lazy {
        SpinnerPopWindow(
            mContext,
            menuList,
            PopupWindowItemSelected(this)
        )
    }
    internal var longDeviceAddress: String = ""
    private val devicesMenuList by lazy {
        try {
            listOf(
                SpinnerPopWindowData(getString(R.string.set_as_left_device)),
                SpinnerPopWindowData(getString(R.string.reconnect), null, R.mipmap.icon_refresh),
                SpinnerPopWindowData(getString(R.string.edit_name), null, R.mipmap.icon_menu_edit),
                SpinnerPopWindowData(getString(R.string.delete), R.color.delete, R.mipmap.icon_menu_delete)
            )
        } catch (e: Exception) {
            // If building the list throws, the menu gets null instead of crashing. Because the
            // value is lazy, this happens at first access.
            null
        }
    }
    // 更多菜单
    private val devicePopupWindow by lazy {
        SpinnerPopWindow(
            mContext,
            devicesMenuList,
            DevicePopupItemSelected(this)
        )
    }

    // 保存弹窗，便于广播重连/清理
    private var bleAlertDialog: AlertDialog? = null
    private var permissionDialog: AlertDialog? = null
    private var showingBleTip = false
    private var showingPermissionTip = false
    private var showingErrTip = false
    internal var currentAlertDialog: AlertDialog? = null  //错误弹窗

    override fun onResume() {
        super.onResume()
        Log.i(mTag, "onResume: -------")
        isStop = false
        // Without permissions nothing here runs, and any open permission dialog stays up.
        if (deviceViewModel.checkBluetoothPermissions()) {
            if (!deviceViewModel.checkBluetoothStatus()) {
                // 蓝牙未开启：显示离线状态并提示开启蓝牙
                if (leftDeviceAddress.isNotBlank()){
                    // 左侧设备离线
                    binding.llStatusLeft.llOffline.visibility = View.VISIBLE
                    // While Bluetooth is off, the offline row offers a reconnect tap and hides the
                    // connecting and mode views.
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
                toBleSet()
            } else {
                // The reference is cleared only when the dialog is still showing. A dismissed
                // dialog keeps its stale reference until it is replaced.
                bleAlertDialog?.let {
                    if(it.isShowing){
                        it.dismiss()
                        bleAlertDialog = null
                    }
                }
                connectDevice()
                // Returning from a launched result skips the run-info reload. The flag is then
                // cleared so the next ordinary resume reloads again.
                if (!isLeavingForResult) reloadDeviceRunInfo()
                isLeavingForResult = false
            }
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
        Log.i(mTag, "onRegisterPermissionResult: 来了--------${this.isActivityVisible(this)}")
        // all() is true for an empty map, so an empty result is treated as fully granted and goes
        // on to start Bluetooth.
        val allGranted = permissions.entries.all { it.value }
        if (allGranted) {
            // With Bluetooth already on, this connects directly. Otherwise it only asks to enable
            // Bluetooth, and connecting waits for the STATE_ON broadcast or onResume.
            startBluetoothOperations()
        } else {
            toSetTip()
        }
    }

    /**
     * 检查蓝牙权限与蓝牙开关
     */
    private fun checkPermission() {
        if (deviceViewModel.checkBluetoothPermissions()) {
            if (!deviceViewModel.checkBluetoothStatus()) {
                deviceViewModel.enableBluetooth(someLauncher)
            }
        } else {
            requestBluetoothPermissions()
        }
    }

    /**
     * 权限通过后开启蓝牙或连接设备
     */
    private fun startBluetoothOperations() {
        if (!deviceViewModel.checkBluetoothStatus()) {
            deviceViewModel.enableBluetooth(mContext as Activity)
        } else {
            connectDevice()
        }
    }

    /**
     * This is registered during construction, as the result API requires before the activity is
     * started. The empty result callback relies on onResume or the state receiver to notice
     * Bluetooth coming on.
     */
    private val someLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->

    }

    /**
     * 去设置蓝牙
     */
    internal fun toBleSet() {
        // showingBleTip is cleared only by the last callback given to showBleOffAlert. Until then,
        // repeated calls from onResume or the receiver do not stack dialogs.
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

    private fun toSetTip() {
        // Same guard as toBleSet. The flag is cleared only by the last callback passed to
        // showAlert.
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
        override fun onReceive(context: Context, intent: Intent) {
            // State changes are ignored while the activity is not visible. onResume re-checks the
            // Bluetooth status, so a missed change is handled on return.
            if (isActivityVisible(this@ControlActivity) ) {
                if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    // If the extra is missing, ERROR matches neither branch and nothing happens.
                    val state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )
                    when (state) {
                        BluetoothAdapter.STATE_OFF -> {
                            // 蓝牙已关闭，提示用户重新处理
                            Log.e(mTag, "onReceive: 蓝牙关闭：${this@ControlActivity.isActivityVisible(this@ControlActivity)}")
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
                            // Permissions may have been revoked while Bluetooth was off, so they
                            // are checked again before connecting.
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

}
