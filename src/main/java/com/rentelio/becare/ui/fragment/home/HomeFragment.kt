/*
 * Shows the saved devices from a shared DeviceViewModel in a list and lets the user open, rename
 * or delete them. initView wires everything up: it registers for EventBus battery events and for
 * Bluetooth state broadcasts, both released in onDestroyView. It also asks for Bluetooth
 * permission or enabling, and starts collecting the device list and observing the Bluetooth state.
 * A tap opens a control activity found by class name, pairing left and right devices of the same
 * model when needed. A long press places a rename/delete popup under the row, or above it when it
 * would run past the screen bottom. navigationFlags blocks a second tap or menu action while one
 * is in progress.
 */
package com.rentelio.becare.ui.fragment.home

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseFragment
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceDirection
import com.rentelio.becare.data.model.DeviceInfo
import com.rentelio.becare.data.model.DeviceStatus
import com.rentelio.becare.data.model.pro.BatteryTimeInfo
import com.rentelio.becare.databinding.FragmentHomeBinding
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.mgr.DeviceViewModelFactory
import com.rentelio.becare.ui.activity.search.SearchActivity
import com.rentelio.becare.ui.view.SpinnerPopWindow
import com.rentelio.becare.ui.view.SpinnerPopWindowData
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment :
    BaseFragment<FragmentHomeBinding>(FragmentHomeBinding::inflate) {

    private val mTag = "###!!!HomeFragment"

    /**
     * Taken from the factory when the fragment is constructed rather than through a
     * ViewModelProvider, so its lifetime is not tied to this fragment.
     */
    private val deviceViewModel: DeviceViewModel = DeviceViewModelFactory.getSharedInstance()
    /**
     * Assigned in initView, so the collectors and onBatteryTimeInfo, which all use it, must not
     * run before initView.
     */
    private lateinit var adapter: HomeListAdapter

    /**
     * Set on each long press before the popup is shown, and read later by the rename and delete
     * callbacks, so it always refers to the last row pressed.
     */
    private var longDevice: BreastPumpDevice? = null

    //长按listview选择菜单
    private val menuList by lazy {
        // getString throws when the fragment is not attached to a context, and the lazy value then
        // becomes null instead of crashing. Item order matters: index 0 is rename and index 1 is
        // delete, matching the position switch in the popup listener.
        try {
            val list = listOf(
                SpinnerPopWindowData(
                    getString(R.string.edit_name),
                    null,
                    R.mipmap.icon_menu_edit
                ),
                SpinnerPopWindowData(
                    getString(R.string.delete),
                    R.color.delete,
                    R.mipmap.icon_menu_delete
                ),
            )
            list
        } catch (e: Exception) {
            null
        }
    }

    private val popupWindow by lazy {
        mContext?.let {
            // Built once on first long press with the menu entries, and reused for every row
            // afterwards.
            val popup = SpinnerPopWindow(it, menuList, object :
                SpinnerPopWindow.OnItemSelectedListener {
                override fun onItemSelected(title: String, position: Int) {
                    // The flag stays set while the edit or delete dialog is open. Confirming or
                    // cancelling clears it.
                    navigationFlags = true
                    // Positions come from menuList order; any other position leaves
                    // navigationFlags set with no dialog to clear it.
                    when (position) {
                        0 -> {
                            //编辑设备别名
                            AlertDialogUtils.showInputDialog(
                                it,
                                getString(R.string.edit_name_tit),
                                getString(R.string.edit_name_input),
                                longDevice?.getDisplayName(),
                                null,
                                null,
                                getString(R.string.edit_name_input_empty),
                                null,
                                { alertDialog, inputText ->
                                    alertDialog.dismiss()
                                    // Cleared before the rename request so the list is tappable
                                    // again even while the rename is still being processed.
                                    navigationFlags = false
                                    val alias = inputText
                                    val deviceId = longDevice?.id ?: ""
                                    deviceViewModel.editDeviceName(deviceId, alias)
                                },
                                onCancel = {
                                    navigationFlags = false
                                }
                            )
                        }
                        1 -> {
                            //删除设备
                            val msg =  getString(R.string.delete_tip)
                            AlertDialogUtils.showConfirmDialog(
                                it,
                                msg,
                                onConfirm = { alertDialog ->
                                    alertDialog.dismiss()
                                    navigationFlags = false
                                    longDevice?.let { device -> deviceViewModel.deleteDevice(device) }
                                },
                                onCancel = {
                                    navigationFlags = false
                                }
                            )
                        }
                    }
                }

            })
            popup
        }

    }

    /**
     * Registered as a field initializer because an activity result launcher has to be registered
     * before the fragment reaches the started state. After Bluetooth is turned on, permissions are
     * checked again because enabling the adapter does not grant them.
     */
    private val enableBluetoothLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                if (!deviceViewModel.checkBluetoothPermissions()){
                    requestBluetoothPermissions()
                }
            } else {
                showToast(getString(R.string.bluetooth_off))
            }
        }

    /**
     * Runs every time the fragment becomes visible again, so statuses changed while another screen
     * was on top are refreshed.
     */
    override fun onResume() {
        super.onResume()

        // 更新设备状态
        deviceViewModel.updateDeviceStatus()

    }

    override fun initView() {
        super.initView()

        // Enables onBatteryTimeInfo; paired with the unregister in onDestroyView so a recreated
        // view does not register twice.
        EventBus.getDefault().register(this)
        // 设置页面标题
        binding.head.rlLeftBox.visibility = View.GONE
        binding.head.rlMainBox.setBackgroundColor(Color.TRANSPARENT);
        // With the header background transparent, top padding equal to the status bar height keeps
        // the header content below the status bar.
        binding.head.rlMainBox.setPadding(0, getStatusBarHeight(), 0, 0);

        // 注册蓝牙状态广播
        val bluetoothStateFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered against the context, not the view, so it must be unregistered in
        // onDestroyView or a leaked receiver would keep calling disconnectAll.
        mContext?.registerReceiver(bluetoothStateReceiver, bluetoothStateFilter)

        // 添加设备按钮点击事件
        binding.clAdd.setOnClickListener {
            startActivity(Intent(mContext, SearchActivity::class.java))
        }

        // 初始化适配器
        adapter = HomeListAdapter(emptyList(), onItemClick = {
            if (!navigationFlags) {
                // Set before navigating so a second tap during the transition, or while a menu
                // dialog is open, is ignored.
                navigationFlags = true
                toControl(it)
                lifecycleScope.launch {
                    // After 500 ms taps are accepted again; the coroutine runs on the fragment's
                    // lifecycleScope, so it is cancelled if the fragment is destroyed first.
                    delay(500)
                    navigationFlags = false
                }
            }
        }, onItemLongClickListener = { position, device, view ->
            //长按之显示菜单列表，彻底的SB交互
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // 屏幕高度
            val screenHeight = ScreenUtils.getScreenHeight()
            val offset =
                screenHeight - location[1] - view.height - SizeUtils.dp2px(180f)
            longDevice = device
            val popWidth = SizeUtils.dp2px(26f)
            val yOff = if (offset < 0) {
                -(view.height + SizeUtils.dp2px(110f))
            } else {
                -SizeUtils.dp2px(10f)
            }
            //宽度自适应
            popupWindow?.width = view.width + popWidth
            //选择框 相对于上方的偏移
            popupWindow?.showAsDropDown(view, -(popWidth * 0.5).toInt(), yOff)

        })

        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        binding.recyclerView.adapter = adapter


         //添加设备动画
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            // Both durations are in milliseconds.
            addDuration = 300
            removeDuration = 300
        }

        // 检查蓝牙权限和状态
        if (!deviceViewModel.checkBluetoothPermissions()){
            // 2. 需要权限
            requestBluetoothPermissions()

        }else if(!deviceViewModel.checkBluetoothStatus()){
            // 2. 需要开启蓝牙
            deviceViewModel.enableBluetooth(enableBluetoothLauncher)
        }

        // 观察设备状态变化
        observeViewModelStates()

        // 观察设备列表变化
        observeViewModelDevices()

        //版本检测
        checkNewVersion(true)
    }

    /**
     * 观察设备列表变化
     */
    private fun observeViewModelDevices() {
            // 使用lifecycleScope观察设备列表变化
            viewLifecycleOwner.lifecycleScope.launch {
                // collectLatest cancels the previous block when a new list arrives before it
                // finishes, so only the newest list reaches the adapter.
                deviceViewModel.devices.collectLatest { devices ->
                    Log.i(mTag, "设备列表更新 collected: ${devices.size} items")

                    // Changes the device objects in place and only ever sets CONNECTED; a device
                    // that is not connected keeps whatever status it already had.
                    for (device in devices){
                        if (deviceViewModel.isDeviceConnected(device.macAddress)){
                            device.status = DeviceStatus.CONNECTED
                        }
                    }

                    // Switches to the main thread for the adapter update, whatever dispatcher the
                    // flow emits on.
                    withContext(Dispatchers.Main){
                        // 刷新设备列表
                        adapter.reloadData(devices)

                    }
                }
            }

    }

    /**
     * 观察ViewModel的状态变化
     */
    private fun observeViewModelStates() {
        // The observer is tied to this fragment's view, so it stops when the view is destroyed
        // and a new view adds only its own.
        deviceViewModel.deviceState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is com.rentelio.becare.data.model.DeviceState.NeedPermission -> {
                    // Each state value coming from the view model leads to one UI action here;
                    // states not listed are ignored.
                    requestBluetoothPermissions()
                }
                is com.rentelio.becare.data.model.DeviceState.BluetoothOff -> {
                    deviceViewModel.enableBluetooth(enableBluetoothLauncher)
                }
                is com.rentelio.becare.data.model.DeviceState.BluetoothNoEnablePermission -> {
                    // Shown when Bluetooth is off and cannot be enabled from inside the app; the
                    // positive button sends the user to the system Bluetooth settings.
                    mContext?.let {
                        AlertDialogUtils.showBleOffAlert(it, "", "", "", "", null, {
                            it.dismiss()
                            openSystemBluetoothSettings()
                        }, null)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * @description: 电量，剩余时间更新
     * @param: batteryTimeInfo 此类封装了电量和剩余时间 。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatteryTimeInfo(batteryTimeInfo: BatteryTimeInfo) {
        // The index into getAllDevices() is passed to the adapter as the row position, so both
        // must list devices in the same order. The return ends the whole method after the first
        // matching MAC address, so duplicates are never updated.
        deviceViewModel.getAllDevices().forEachIndexed { index, breastPumpDevice ->
            if (breastPumpDevice.macAddress == batteryTimeInfo.macAddress) {
                // Remaining time is stored on every event, but the row is redrawn only when the
                // battery level changes.
                breastPumpDevice.time = batteryTimeInfo.timeMinutes
                Log.i(mTag, "observeBatteryTimeInfo: 来了===============old:" + breastPumpDevice.battery + "，new:${batteryTimeInfo.battery}")
                if (breastPumpDevice.battery != batteryTimeInfo.battery) {
                    //只有电量变化之后才去更新UI
                    breastPumpDevice.battery = batteryTimeInfo.battery
                    val proInfo = DeviceInfo.getProInfo(breastPumpDevice.name)
                    // Thresholds are strict: 60 gives power3, 75 also gives power3, 76 gives
                    // power4, and 0 or below gives power0. The default icons are used when the
                    // model has no product info.
                    when {
                        batteryTimeInfo.battery > 75 -> proInfo?.power4 ?: R.mipmap.power_4_4
                        batteryTimeInfo.battery > 50 -> proInfo?.power3 ?: R.mipmap.power_4_3
                        batteryTimeInfo.battery > 25 -> proInfo?.power2 ?: R.mipmap.power_4_2
                        batteryTimeInfo.battery > 0 -> proInfo?.power1 ?: R.mipmap.power_4_1
                        else -> proInfo?.power0 ?: R.mipmap.power0
                    }.let { iconRes ->
                        adapter.updatePowerIconPosition(index, iconRes)
                    }
                }
                //只更新对应的设备一次后就跳出循环
                return
            }
        }
    }


    /**
     * Called after permissions are granted; it passes the activity instead of the launcher, so the
     * enable result does not reach enableBluetoothLauncher.
     */
    private fun startBluetoothOperations() {
        if (!deviceViewModel.checkBluetoothStatus()) {
            mActivity?.let { deviceViewModel.enableBluetooth(it) }
        }
    }

    override fun onRegisterPermissionResult(permissions: Map<String, Boolean>) {
        super.onRegisterPermissionResult(permissions)
        // all on an empty map returns true, so a result with no entries is treated as fully
        // granted.
        val allGranted = permissions.values.all { it }
        if (allGranted) {
            startBluetoothOperations()
        } else {
            // 权限被拒绝，显示解释性对话框
            mContext?.let { context ->
                val title = getString(R.string.permission_required)
                val message = getString(
                    R.string.bluetooth_permission_needed,
                    getString(R.string.app_name)
                )

                // The second button leads to the app's permission settings, because after a denial
                // the system may not show the permission prompt again.
                AlertDialogUtils.showAlert(
                    context,
                    title,
                    message,
                    getString(R.string.ok3),
                    getString(R.string.to_setting),
                    null,
                    {
                        // 打开设置页面，让用户手动授予权限
                        it.dismiss()
                        openAppBluetoothPermissionSettings()
                    },
                    null
                )
            }
        }
    }

    /**
     * Single-device models open their control screen directly; others need a left and a right
     * address. When the activity class is missing, the toast is shown inside the catch and started
     * is non-null, so the toast below is not shown a second time.
     */
    private fun toControl(device: BreastPumpDevice) {
        // 为 null 表示没有产品信息或没有 Context，未能跳转
        val started = DeviceInfo.getProInfo(device.name)?.let { device1 ->
            if (device1.isOneDevice) {
                //点击进入单个设备的APP控制页面
                mContext?.let { context ->
                    try {
                        // The target activity is looked up by name at run time from the product
                        // info's controlAct inside the control package.
                        val cls: Class<*> =
                            Class.forName("com.rentelio.becare.ui.activity.control." + device1.controlAct)
                        context.startActivity(Intent(context, cls).apply {
                            putExtra("deviceName", device.name)
                            putExtra("deviceAlias", device.alias)
                            putExtra("deviceAddress", device.macAddress)
                        })
                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                        ToastUtils.showCustomToast(getString(R.string.device_info_errortip))
                    }
                }
            } else {
                //点击进入对应类型的双设备APP控制页面

                //首先挑出同型号设备
                val sameTypeList =
                    deviceViewModel.getAllDevices().filter { it.name == device.name && it.id != device.id }
                // Same-type devices exclude the tapped device itself by id.
                Log.d(mTag, "initView: 同型号设备：$sameTypeList")

                var leftAddress = ""
                var rightAddress = ""

                // A device with a known direction fills its own side here and leaves the other
                // side to the fallback below. An undirected device is paired by the directions of
                // its peers, and if none has a direction, by creation time.
                if (sameTypeList.isNotEmpty()) {
                    //有同型号设备
                    //首先确定是左设备还是右设备
                    var findLeftOrRight = DeviceDirection.UNKNOWN
                    // 只有这一个设备可用时不再补找另一侧
                    var singleDevice = false
                    if (device.direction == DeviceDirection.RIGHT) {
                        //是右设备，就换个左设备
                        findLeftOrRight = DeviceDirection.LEFT
                        rightAddress = device.macAddress
                    } else if (device.direction == DeviceDirection.LEFT) {
                        //是左设备，就换个右设备
                        findLeftOrRight = DeviceDirection.RIGHT
                        leftAddress = device.macAddress
                    } else {
                        //添加时未标记方向
                        val sameLeft =
                            sameTypeList.filter { it.direction == DeviceDirection.LEFT }
                        // A left-labelled peer exists, so the tapped undirected device takes the
                        // right side.
                        if(sameLeft.isNotEmpty()) {
                            leftAddress = sameLeft.first().macAddress
                            rightAddress = device.macAddress // 添加的就是右侧
                        }else{
                            val findRight =
                                sameTypeList.filter { it.direction == DeviceDirection.RIGHT }
                            if(findRight.isNotEmpty()) {
                                rightAddress = findRight.first().macAddress

                                leftAddress = device.macAddress // 添加的就是左侧
                            }else {
                                // The older device becomes left: with this device at createTime
                                // 100 and a peer at 200, this device is left and the peer is
                                // right.
                                val createrTimeNewer =
                                    sameTypeList.filter { it.createTime > device.createTime }
                                if (createrTimeNewer.isNotEmpty()) {
                                    // 存在创建时间较新的设备 都没有标记方向
                                    //较早
                                    leftAddress = device.macAddress // 先添加的就是左

                                    //较新
                                    rightAddress = createrTimeNewer.first().macAddress
                                } else {
                                    //没有，去较早添加的里去拿1个
                                    val createrTimeOlder =
                                        sameTypeList.filter { it.createTime < device.createTime }
                                    // Only older peers remain, so the first of them is left and
                                    // the tapped device is right.
                                    if (createrTimeOlder.isNotEmpty()) {
                                        leftAddress = createrTimeOlder.first().macAddress
                                        rightAddress = device.macAddress
                                    } else {
                                        // Every peer has the same createTime, so only the left
                                        // side is filled and singleDevice stops the fallback from
                                        // adding a right device.
                                        leftAddress =
                                            device.macAddress // 创建时间相同 说明只取一个 默认给左设备
                                        singleDevice = true
                                    }
                                }
                            }
                        }
                    }

                    // In practice this runs only for a device labelled LEFT or RIGHT, because
                    // every undirected path either fills both sides or sets singleDevice.
                    if ((leftAddress.isBlank() || rightAddress.isBlank()) && !singleDevice) {
                        val findLeftRight =
                            sameTypeList.filter { it.direction == findLeftOrRight }
                        if (findLeftRight.isNotEmpty()) {
                            if (findLeftOrRight == DeviceDirection.LEFT) {
                                //已匹配到右设备，左设备找到一个设备就返回第一个
                                leftAddress = findLeftRight[0].macAddress
                            } else {
                                //已匹配到左设备，右设备找到一个设备就返回第一个
                                rightAddress = findLeftRight[0].macAddress
                            }
                        } else {
                            //没有找到对应方向的设备，取第一个同型号设备
                            if (findLeftOrRight == DeviceDirection.LEFT) {
                                // No peer carries the wanted direction, so the first same-type
                                // device is used whatever its own direction.
                                leftAddress = sameTypeList[0].macAddress
                            } else {
                                rightAddress = sameTypeList[0].macAddress
                            }
                        }
                    }

                } else {
                    // No peer of the same model exists: RIGHT goes to the right side, UNKNOWN and
                    // LEFT to the left, and the other side stays empty.
                    if (device.direction == DeviceDirection.RIGHT) {
                        rightAddress = device.macAddress
                    } else {
                        leftAddress = device.macAddress
                    }
                }

                // apply returns the context, so started is null only when there is no product info
                // or no context.
                mContext?.apply {
                    try {
                        val cls: Class<*> =
                            Class.forName("com.rentelio.becare.ui.activity.control." + device1.controlAct)
                        val intent = Intent(this, cls)
                        intent.putExtra("deviceName", device.name)
                        intent.putExtra("deviceAddress", device.macAddress)
                        // The control screen gets both side addresses and also the tapped device's
                        // own address.
                        intent.putExtra("leftDeviceAddress", leftAddress)
                        intent.putExtra("rightDeviceAddress", rightAddress)

                        startActivity(intent)

                    } catch (e: ClassNotFoundException) {
                        e.printStackTrace()
                        ToastUtils.showCustomToast(getString(R.string.device_info_errortip))
                    }
                }
            }
        }

        // Covers a model without product info and a fragment with no context.
        if (started == null) {
            ToastUtils.showCustomToast(getString(R.string.device_info_errortip))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 取消注册广播
        mContext?.unregisterReceiver(bluetoothStateReceiver)
        // Paired with the registration in initView so no battery events are delivered to a
        // fragment that has lost its view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 蓝牙状态广播接收器
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        // Only the off state is handled: turning Bluetooth off drops every device connection. A
        // missing extra reads as ERROR and is ignored along with the turning-on, on and
        // turning-off states.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                if (state == BluetoothAdapter.STATE_OFF) {

                    Log.e(mTag, "onReceive: 蓝牙关闭")

                    deviceViewModel.disconnectAll()
                }
            }
        }
    }

}
