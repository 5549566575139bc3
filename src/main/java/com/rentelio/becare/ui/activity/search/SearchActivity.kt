/*
 * Runs the screen that scans for nearby Bluetooth devices and lets the user add them, either
 * several at once with a Done button or a single device of a requested product, returned as the
 * activity result. initView wires the header, list, permission check, view model observer and
 * Bluetooth state receiver; checkPermission and startRotation then start a timed scan with a
 * spinning icon through the shared device view model. Found devices pass through onDeviceFound,
 * filtered by devicesMap and stored devices, into the adapter. Tapping a row starts a connection
 * guarded by isConnecting and connectTimer, and the deviceState observer settles it by saving the
 * device. onResume, onStop and onDestroy restart, pause and tear down scanning.
 */
package com.rentelio.becare.ui.activity.search

import android.animation.ValueAnimator
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceInfo
import com.rentelio.becare.data.model.DeviceState
import com.rentelio.becare.data.model.DeviceStatus
import com.rentelio.becare.databinding.ActivitySearchBinding
import com.rentelio.becare.mgr.DeviceViewModelFactory
import com.rentelio.becare.util.AlertDialogHelpUtils
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.CountdownTimer
import com.rentelio.becare.util.TimeUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Screen for discovering devices and adding them to the shared device store.
 */
class SearchActivity : BaseActivity<ActivitySearchBinding>(ActivitySearchBinding::inflate) {
    override fun initView() {
        super.initView()
        Log.i("####", "onResume: SearchActivity")
        window.statusBarColor = getColor(R.color.light_navigation_bar)

        binding.head.tvTitle.text = getText(R.string.add_device)
        binding.head.rlLeftBox.setOnClickListener {
            finish()
        }
        binding.head.rlRightBox.visibility = View.VISIBLE
        binding.head.tvRightText.visibility = View.VISIBLE
        binding.head.tvRightText.setTextColor(getColor(R.color.btn_text_def))
        binding.head.tvRightText.text = getText(R.string.refresh)
        binding.head.tvRightText.setOnClickListener {
            // navigationFlags acts as a 500 ms debounce, so repeated taps on Refresh inside that
            // window are ignored.
            if (!navigationFlags) {
                navigationFlags = true
                if (isConnecting) {
                    showToast(getString(R.string.connect_wait))
                } else {
                    // Refresh forgets seen addresses, then re-seeds the map with the devices
                    // clearUnConnect returns, so those stay filtered out of onDeviceFound while
                    // every other address can be discovered again.
                    devicesMap.clear()
                    adapter?.clearUnConnect()?.forEach { d ->
                        devicesMap[d.macAddress] = d.name
                    }
                    // When a scan is already running, startRotation returns early, so the scan is
                    // restarted here with a fresh 60 * 1000 = 60000 ms limit; the scan countdown
                    // itself is not reset.
                    if (isRotating) deviceViewModel.startScan(scanLong * 1000)
                    checkPermission()
                }
                lifecycleScope.launch {
                    delay(500)
                    navigationFlags = false
                }
            }
        }
        binding.tvScanTitle.setOnClickListener {
            checkPermission()
        }
        binding.ivHelp.setOnClickListener {
            AlertDialogHelpUtils.show(mContext)
        }

        // A blank deviceName extra selects multi-add mode with the Done button; a non-blank one
        // selects single-device mode, where names are prefix-matched and the first connection is
        // returned as the result.
        deviceNameOption = mContext.intent.getStringExtra("deviceName") ?: ""
        if (deviceNameOption.isBlank()) {
            binding.tvDone.visibility = View.VISIBLE
            val doneLayoutParams = binding.tvDone.layoutParams as? LinearLayoutCompat.LayoutParams
            // Tall screens get a larger gap under Done: 2400 px gives 480 px (20%), while 1920 px
            // gives 192 px (10%).
            if (ScreenUtils.getScreenHeight() > 2200) {
                doneLayoutParams?.bottomMargin =
                    (ScreenUtils.getScreenHeight() * 0.2f).toInt()
            } else {
                doneLayoutParams?.bottomMargin =
                    (ScreenUtils.getScreenHeight() * 0.1f).toInt()
            }

            binding.tvDone.setOnClickListener {
                // Done only closes the screen once it is selected, which happens when
                // checkedDeviceCount is above zero.
                if (it.isSelected)
                    finish()
            }
        }

        initRecyclerView()
        checkPermission()
        // 监听ViewModel数据变化
        observeViewModel()

        // 注册广播，监听蓝牙开关状态改变
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(bluetoothStateReceiver, intentFilter)
    }

    private var deviceNameOption = ""

    /**
     * Chooses the next step from permission and adapter state: request permissions, ask to enable
     * Bluetooth, or start scanning.
     */
    private fun checkPermission() {
        if (deviceViewModel.checkBluetoothPermissions()) {
            if (!deviceViewModel.checkBluetoothStatus())
                deviceViewModel.enableBluetooth(enableBluetoothLauncher)
            else {
                startRotation()
            }
        } else
            requestBluetoothPermissions()
    }

    /**
     * The result is ignored; once Bluetooth turns on, the STATE_ON branch of
     * bluetoothStateReceiver starts scanning. It is created as a field because activity result
     * launchers must be registered before the activity starts.
     */
    private val enableBluetoothLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        }

    private var currentRotation = 0f
    /**
     * Scan length in seconds; startScan receives it as 60 * 1000 = 60000 ms.
     */
    private val scanLong = 60L
    private var isRotating = false

    private val scanTimer by lazy {
        CountdownTimer(scanLong)
    }

    internal val connectTimer by lazy {
        CountdownTimer(15)
    }
    private val mTag = "###!!!SearchActivity"

    /**
     * Spins the scan icon from 0 to 360 degrees every 1500 ms with constant speed, repeating
     * forever. stopRotation pauses it, so a later resume continues from the same angle.
     */
    private val rotateAnimator by lazy {
        ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE // 无限重复
            interpolator = LinearInterpolator()

            addUpdateListener { animator ->
                currentRotation = animator.animatedValue as Float
                binding.ivScan.rotation = currentRotation
            }
        }
    }

    private fun initRecyclerView() {
        // 初始化适配器并设置点击事件
        adapter = SearchListAdapter { device, position ->
            Log.i(mTag, "initRecyclerView: 点击：${device.name}")
            // Taps on a row that is already connecting are ignored, and isConnecting allows only
            // one connection attempt at a time across all rows.
            if (device.status != DeviceStatus.CONNECTING) {
                if (!isConnecting) {
                    isConnecting = true
                    connectDevice = device.macAddress

                    // Tapping a connected row undoes it: the device is marked offline, deleted
                    // from the store and removed from the added count.
                    if (device.status == DeviceStatus.CONNECTED) {
                        device.status = DeviceStatus.OFFLINE
                        isConnecting = false
                        deviceViewModel.deleteDevice(device)
                        checkedDeviceCount--
                    } else {
                        device.status = DeviceStatus.CONNECTING
                        deviceViewModel.connectToDevice(device.macAddress)

                        // 启动计时器
                        connectTimer.start {
                            isConnecting = false
                            // 如果连接超时，断开连接，恢初始状态
                            if (device.status == DeviceStatus.CONNECTING) {
                                deviceViewModel.disconnectFromDevice(device.macAddress)
                                adapter?.setupDeviceStatus(device.macAddress, DeviceStatus.OFFLINE)
                            }
                            connectTimer.cancel()
                        }
                    }

                    // Redraws the tapped row so its new status shows at once.
                    adapter?.notifyItemChanged(position)

                    if (deviceNameOption.isBlank()) {
                        binding.tvDone.isSelected = checkedDeviceCount > 0
                    }
                } else showToast(getString(R.string.connect_wait))
            }
        }
        // 配置RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 300 // 添加动画时长
            removeDuration = 300
        }
    }

    /**
     * The view model is a shared instance that outlives this screen, which is why onDestroy clears
     * onDeviceFound.
     */
    internal val deviceViewModel = DeviceViewModelFactory.getSharedInstance()
    private var connectDevice = ""

    // 用来判定当前是否正在连接。
    internal var isConnecting = false

    private var checkedDeviceCount = 0

    /**
     * MAC address to advertised name for every device already listed, used to drop repeat scan
     * results.
     */
    private val devicesMap = mutableMapOf<String, String>()

    internal var adapter: SearchListAdapter? = null

    // 观察ViewModel中的数据变化
    private fun observeViewModel() {
        deviceViewModel.onDeviceFound = { deviceName, deviceAddress ->
            if (!devicesMap.containsKey(deviceAddress)) {
                // With no requested product the advertised name is used; otherwise a
                // case-insensitive prefix match yields the requested name. For a request of
                // "Pump", "PUMP-01" gives "Pump" and "Other" gives "", which is skipped.
                val productName =
                    if (deviceNameOption.isBlank()
                    ) deviceName else if (deviceName.lowercase()
                            .startsWith(deviceNameOption.lowercase())
                    ) deviceNameOption else ""
                if (productName.isNotBlank()) {
                    // Names without product info are skipped, as are addresses the view model
                    // already stores.
                    val proInfo = DeviceInfo.getProInfo(productName)
                    if (proInfo != null) {
                        if (!deviceViewModel.getAllDevices().any { it.macAddress == deviceAddress }) {
                            // The address is recorded before the row is added, so later results
                            // for it are dropped. The alias ends with the sum of the name's
                            // character codes, e.g. "AB" gives 65 + 66 = 131.
                            devicesMap[deviceAddress] = deviceName
                            adapter?.addDevice(
                                BreastPumpDevice(
                                    name = proInfo.name,
                                    alias = proInfo.alias + proInfo.aliasDivider + sumAsciiValues(
                                        deviceName
                                    ),
                                    macAddress = deviceAddress,
                                )
                            )
                        }
                    }
                }
            }
        }
        // Only events for connectDevice, the address being connected, change the connection state;
        // scan events restart scanning.
        deviceViewModel.deviceState.observe(this, { state ->
            when (state) {
                is DeviceState.Connected -> {
                    // 更新设备状态为已连接并保存
                    if (state.deviceAddress == connectDevice) {
                        isConnecting = false
                        connectTimer.cancel() // 取消连接超时计时器

                        // setupDeviceStatus hands back the matching row. A copy marked offline,
                        // with both timestamps set to now, is saved. If no row matches, the link
                        // is dropped instead.
                        adapter?.setupDeviceStatus(connectDevice, DeviceStatus.CONNECTED)?.let {
                            deviceViewModel.insertDevice(
                                it.copy(
                                    status = DeviceStatus.OFFLINE,
                                    lastConnectedTime = TimeUtils.getCurrentTimeStamp10(),
                                    createTime = TimeUtils.getCurrentTimeStamp10()
                                )
                            )
                            checkedDeviceCount++

                            if (deviceNameOption.isNotBlank()) {
                                // Single-device mode returns the new device's address and alias to
                                // the caller and closes.
                                val intent = Intent().apply {
                                    putExtra("deviceAddress", it.macAddress)
                                    putExtra("alias", it.alias)
                                }
                                setResult(Activity.RESULT_OK, intent)
                                finish() // 关闭当前页面
                            } else {
                                binding.tvDone.isSelected = checkedDeviceCount > 0
                            }
                        } ?: run {
                            deviceViewModel.disconnectFromDevice(connectDevice)
                        }
                    }
                }

                is DeviceState.Error -> {
                    // A failed connection resets the row and the guard, stops the timeout and
                    // shows the error message.
                    if (state.deviceAddress == connectDevice) {
                        adapter?.setupDeviceStatus(connectDevice, DeviceStatus.OFFLINE)
                        isConnecting = false
                        connectTimer.cancel() // 取消连接超时计时器
                        showToast(state.message)
                    }
                }

                is DeviceState.Disconnected -> {
                    if (state.deviceAddress == connectDevice) {
                        // The add-failed toast appears only when the row was still connecting, so
                        // a disconnect after a successful connect stays silent.
                        if (adapter?.getData()?.firstOrNull { it.macAddress == connectDevice }
                                ?.status == DeviceStatus.CONNECTING) {
                            // 取消正在连接的设备状态
                            adapter?.setupDeviceStatus(connectDevice, DeviceStatus.OFFLINE)
                            showToast(getString(R.string.add_err_tip))
                        }

                        isConnecting = false
                    }
                }

                is DeviceState.ServiceConnectedSuccessfully -> if (isRotating) {
                    // Restarts scanning after the service connects, but only while this screen is
                    // in its scanning state.
                    deviceViewModel.startScan(scanLong * 1000) // 设置60秒自动停止
                }

                is DeviceState.ScanFailed -> if (isRotating) {
                    // After a scan failure the scan is stopped and started again with a fresh
                    // 60000 ms limit.
                    deviceViewModel.stopScan()
                    deviceViewModel.startScan(scanLong * 1000) // 设置60秒自动停止
                }

                else -> {}
            }
        })
    }

    private fun startRotation() {
        // Idempotent, so checkPermission, onResume and the receiver can all call it without
        // starting a second scan.
        if (isRotating) {
            return
        }
        isRotating = true

        binding.tvScanTitle.text = getString(R.string.bluetooth_scan)
        binding.tvSubtitle.visibility = View.VISIBLE

        // When the scan countdown ends, the animation and the scan stop together.
        scanTimer.start {
            stopRotation()
        }

        // Resuming a paused animator keeps the icon's current angle instead of jumping back to
        // zero.
        if (rotateAnimator.isPaused) {
            rotateAnimator.resume()
        } else {
            rotateAnimator.start()
        }

        deviceViewModel.startScan(scanLong * 1000) // 设置60秒自动停止
    }

    /**
     * 停止旋转扫描但不重置角度
     */
    private fun stopRotation() {
        // Stops the countdown, animation and scan, and shows the tap-to-scan title again.
        if (!isRotating) {
            return
        }
        isRotating = false
        scanTimer.cancel()
        binding.tvSubtitle.visibility = View.INVISIBLE
        binding.tvScanTitle.text = getString(R.string.bluetooth_scan_click)

        if (rotateAnimator.isRunning) {
            rotateAnimator.pause()
        }
        deviceViewModel.stopScan()
    }

    // 获取权限后启动蓝牙操作
    private fun startBluetoothOperations() {
        // Same choice as the branch in checkPermission, but passes the activity itself to
        // enableBluetooth instead of the launcher.
        if (!deviceViewModel.checkBluetoothStatus())
            deviceViewModel.enableBluetooth(this)
        else
            startRotation()
    }

    // 重写父类权限结果回调
    override fun onRegisterPermissionResult(permissions: Map<String, Boolean>) {
        super.onRegisterPermissionResult(permissions)
        // all() is true for an empty map, so a result with no entries counts as granted.
        val allGranted = permissions.entries.all { it.value }
        if (allGranted) {
            // 权限通过，启动蓝牙操作
            startBluetoothOperations()
        } else {
            toSetTip()
        }
    }

    // 监听蓝牙开关状态
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON -> {
                        // 蓝牙已打开
                        bleAlertDialog?.takeIf { it.isShowing }?.run {
                            dismiss()
                            bleAlertDialog = null
                        }
                        permissionDialog?.takeIf { it.isShowing }?.run {
                            dismiss()
                            permissionDialog = null
                        }

                        if (!deviceViewModel.checkBluetoothPermissions()) {
                            requestBluetoothPermissions()
                        } else {
                            startRotation()
                        }
                    }

                    BluetoothAdapter.STATE_OFF -> {
                        // Turning Bluetooth off ends scanning, prompts the user, trims the list
                        // the same way Refresh does, and clears any pending connection so new taps
                        // are accepted.
                        stopRotation()
                        // 蓝牙已关闭
                        // 跳转系统蓝牙设置
                        toBleSet()

                        // 蓝牙已关闭
                        devicesMap.clear()
                        adapter?.clearUnConnect()?.forEach { d ->
                            devicesMap[d.macAddress] = d.name
                        }
                        connectDevice = ""
                        isConnecting = false
                    }
                }
            }
        }
    }

    private var showingBleTip: Boolean = false

    private var bleAlertDialog: AlertDialog? = null

    // 跳转系统蓝牙设置的方法
    private fun toBleSet() {
        // showingBleTip is reset only by the dialog's onDismiss, so the prompt is shown at most
        // once at a time.
        if (showingBleTip) return
        // 提示用户打开蓝牙
        showingBleTip = true

        bleAlertDialog = AlertDialogUtils.showBleOffAlert(
            mContext, "", "", "", "", null,
            onConfirm = { dialog ->
                dialog.dismiss()
                // 打开系统蓝牙设置
                openSystemBluetoothSettings()
            },
            onDismiss = { showingBleTip = false }
        )
    }

    private var showingPermissionTip: Boolean = false

    // 跳转系统权限设置的方法
    private fun toSetTip() {
        // Same single-dialog guard as toBleSet, reset by onDismiss.
        if (showingPermissionTip) return
        showingPermissionTip = true

        val title = getString(R.string.permission_required)
        val message = getString(R.string.bluetooth_permission_needed, getString(R.string.app_name))

        permissionDialog = AlertDialogUtils.showAlert(
            mContext, title, message,
            getString(R.string.ok3),
            getString(R.string.to_setting),
            null,
            onLastBtnClick = { dialog ->
                dialog.dismiss()
                openAppBluetoothPermissionSettings()
            },
            onDismiss = { showingPermissionTip = false }
        )
    }

    private var permissionDialog: AlertDialog? = null

    override fun onResume() {
        super.onResume()

        // Handles returning from system settings: scanning starts if Bluetooth is now on and
        // permissions are granted, and a permission dialog that is still showing is closed.
        if (deviceViewModel.checkBluetoothPermissions()) {
            if (deviceViewModel.checkBluetoothStatus()) {
                bleAlertDialog?.takeIf { it.isShowing }?.run {
                    dismiss()
                    bleAlertDialog = null
                }
                startRotation()
            }

            permissionDialog?.takeIf { it.isShowing }?.run {
                dismiss()
                permissionDialog = null
            }
        } else
            stopRotation()
    }

    private fun sumAsciiValues(input: String): Int {
        // Adds up the UTF-16 code of each character; an empty string gives 0.
        return input.sumOf { it.code }
    }

    override fun onStop() {
        super.onStop()
        // Scanning only runs while the screen is visible; onResume starts it again.
        stopRotation()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels any connection still in progress, so no link outlives the screen unfinished.
        adapter?.getData()?.let { dl ->
            for (device in dl) {
                if (device.status == DeviceStatus.CONNECTING) {
                    deviceViewModel.disconnectFromDevice(device.macAddress)
                }
            }
        }
        unregisterReceiver(bluetoothStateReceiver)
        // Clears the callback so the shared view model no longer holds onto this activity.
        deviceViewModel.onDeviceFound = null
        scanTimer.cancel()
        connectTimer.cancel()
        rotateAnimator.cancel()
        deviceViewModel.stopScan()
    }
}
