/*
 * Bridges the screens and the Bluetooth LE service manager. It turns manager callbacks into
 * DeviceState values on a LiveData and on EventBus. It keeps an in-memory device list StateFlow
 * that merges the DAO rows with live connection statuses. Incoming frames are dispatched on their
 * command and length bytes, parsed into battery/time or run-status objects, and posted on
 * EventBus. Outgoing commands go back through the same manager. Scan, connect and disconnect calls
 * need the manager's service to be bound; when it is not, they start binding and return without
 * acting. The list, the DAO collector and the status updates all replace `_devices` as a whole.
 */
package com.rentelio.becare.mgr

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.rentelio.becare.MyApp
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceDirection
import com.rentelio.becare.data.model.DeviceState
import com.rentelio.becare.data.model.DeviceStatus
import com.rentelio.becare.data.model.StepsData
import com.rentelio.becare.data.model.pro.BatteryTimeInfo
import com.rentelio.becare.data.model.pro.DeviceRunStatus
import com.rentelio.becare.data.model.pro.DeviceRunStatusAE17
import com.rentelio.becare.service.BluetoothLeService
import com.rentelio.becare.util.PermissionHelper
import com.rentelio.becare.util.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicInteger

/**
 * 设备ViewModel，使用BluetoothLeServiceMgr管理服务
 */
class DeviceViewModel(application: MyApp) : AndroidViewModel(application) {

    /**
     * The prefix only makes this class's lines easy to filter in logcat. It is internal so other
     * code in the module can log under the same tag.
     */
    internal val mTag = "###!!!${DeviceViewModel::class.java.simpleName}"
    /**
     * The manager is obtained once with the application context, so it does not hold onto any
     * Activity. Every Bluetooth call below goes through it.
     */
    private val serviceManager = BluetoothLeServiceMgr.getInstance(application.applicationContext)
    private val permissionHelper = PermissionHelper(application.applicationContext)
    /**
     * The device and steps DAOs come from the application object, so this ViewModel shares their
     * database with the rest of the app.
     */
    private val deviceDao = application.deviceDao

    // LiveData for UI updates
    internal val _deviceState = MutableLiveData<DeviceState>()
    /**
     * Screens observe this read-only view. All writes go to `_deviceState` on the main thread,
     * because LiveData's setValue must run there. That is why each change below is launched on
     * Dispatchers.Main instead of being assigned directly.
     */
    val deviceState: LiveData<DeviceState> = _deviceState

    // 存储所有设备
    internal val _devices = MutableStateFlow<List<BreastPumpDevice>>(emptyList())
    /**
     * Read-only view of the merged list. It starts empty until the first DAO emission arrives in
     * loadDevices.
     */
    val devices: StateFlow<List<BreastPumpDevice>> = _devices.asStateFlow()
    internal val _loadingAllDevices = MutableStateFlow<Boolean>(false)
    /**
     * Exposes the same flow object as `_loadingAllDevices`. It reads true from the start of
     * loadDevices until the first DAO emission.
     */
    var loadingAllDevices: StateFlow<Boolean> = _loadingAllDevices
    // 回调函数
    var onDeviceFound: ((String, String) -> Unit)? = null

    /**
     * Read by getCustomSelectedSteps, which streams the stored steps for a device name.
     */
    private val stepsDao = application.stepsDao

    // 消息ID计数器（Int自增，取余后转为Byte）
    private val messageIdCounter = AtomicInteger(0)

    companion object {
        // 0x25 is the battery/time command, and 0x04 is the default control command. The 0x24
        // status command is BluetoothLeService.CMD_DEVICE_STATUS.
        const val CMD_DEVICE_BATTERY_STATUS: Byte = 0x25       // 吸奶器电量和工作时间状态获取命令
        const val CMD_DEVICE_DEFAULT : Byte = 0x04       // 设备默认控制指令
    }

    /**
     * Order matters here. The DAO collector starts before the callbacks are registered, so a
     * connect event that arrives early finds a list to update. Assigning the manager's callback
     * properties replaces any handlers set earlier on the same manager.
     */
    init {
        // Logs once each time a ViewModel instance is created.
        Log.d(mTag, "init")
        // 初始化 AppLifecycleObserver
        AppLifecycleObserver.getInstance(application)
        // 加载设备列表
        loadDevices()
        // 初始化时设置回调
        setupServiceCallbacks()
    }

    /**
     * 设置服务回调
     */
    private fun setupServiceCallbacks() {
        // The lambda reads this ViewModel's `onDeviceFound` at call time. A screen can therefore
        // set or swap that callback after init, and a null callback simply drops the result.
        serviceManager.onDeviceFound = { device, deviceAddress ->
            onDeviceFound?.invoke(device, deviceAddress)
        }

        // A connection fans out four ways: the LiveData state, an EventBus event for non-UI
        // listeners, the CONNECTED status in the in-memory list, and the stored last-connected
        // time.
        serviceManager.onDeviceConnected = { deviceAddress ->
            viewModelScope.launch(Dispatchers.Main) {
                _deviceState.value = DeviceState.Connected(deviceAddress)
            }
            EventBus.getDefault().post(DeviceState.Connected(deviceAddress))
            //设备连接成功、断开连接状态的更新
            updateDeviceStatus(deviceAddress, DeviceStatus.CONNECTED)
            //更新设备最后连接时间
            updateDeviceConnectionTime(deviceAddress)
        }

        // A disconnect updates the same channels as a connect, except the stored connection time,
        // and marks the list entry OFFLINE.
        serviceManager.onDeviceDisconnected = { deviceAddress ->
            viewModelScope.launch(Dispatchers.Main) {
                _deviceState.value = DeviceState.Disconnected(deviceAddress)
            }
            EventBus.getDefault().post(DeviceState.Disconnected(deviceAddress))
            //设备连接成功、断开连接状态的更新
            updateDeviceStatus(deviceAddress, DeviceStatus.OFFLINE)
        }

                // Discovery needs no action here, so an empty lambda is assigned.
                serviceManager.onServicesDiscovered = { }
        
        // Each of these three handlers only maps a manager condition to a DeviceState for the
        // screen to act on. Nothing is retried from here.
        serviceManager.onPermissionRequired = {
            viewModelScope.launch(Dispatchers.Main) { _deviceState.value = DeviceState.NeedPermission }
        }
        serviceManager.onBluetoothEnableRequired = {
            viewModelScope.launch(Dispatchers.Main) { _deviceState.value = DeviceState.BluetoothOff }
        }
        serviceManager.onBluetoothScanFailed = {
            viewModelScope.launch(Dispatchers.Main) {
                _deviceState.value = DeviceState.ScanFailed
            }
        }
        // 设置服务绑定成功回调
        serviceManager.onServiceConnectedSuccess = {
            viewModelScope.launch(Dispatchers.Main) {
                _deviceState.value = DeviceState.ServiceConnectedSuccessfully
            }
        }
        // Every notification payload is logged in hex, then parsed. Parsed results leave this
        // class only as EventBus posts.
        serviceManager.onDataAvailable = { deviceAddress, data ->
            Log.d(mTag, "收到设备信息: deviceAddress = $deviceAddress, data = ${data.toHexString()}")
            processReceivedData(deviceAddress, data)
        }
    }



    /**
     * 检查蓝牙权限
     */
    fun checkBluetoothPermissions(): Boolean {
        return permissionHelper.hasAllBluetoothPermissions()
    }

    /**
     * 检查蓝牙状态
     */
    fun checkBluetoothStatus(): Boolean {
        // getDefaultAdapter returns null on hardware without Bluetooth. The null-safe comparison
        // then yields false instead of throwing.
        val bluetoothAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter?.isEnabled == true
    }

    /**
     * 启用蓝牙
     */
    fun enableBluetooth(activity: Activity) {
        try {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            // The result comes back to the activity's onActivityResult with request code 1003. A
            // SecurityException is reported as BluetoothNoEnablePermission.
            activity.startActivityForResult(enableBtIntent, 1003)
        } catch (error: SecurityException) {
            // 处理权限不足的错误
            viewModelScope.launch(Dispatchers.Main) {
                // Setting the state instead of rethrowing lets the screen explain that the enable
                // request itself was refused.
                _deviceState.value =DeviceState.BluetoothNoEnablePermission
            }
        }
    }

    /**
     * 启用蓝牙
     */
    fun enableBluetooth(launcher: ActivityResultLauncher<Intent>) {
        try {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            // This variant hands the result to the launcher's registered callback instead of
            // onActivityResult. The SecurityException is handled the same way.
            launcher.launch(enableBtIntent)
        } catch (error: SecurityException) {
            // 处理权限不足的错误
            viewModelScope.launch(Dispatchers.Main) {
                _deviceState.value =DeviceState.BluetoothNoEnablePermission
            }
        }
    }

    // ==================== 服务管理 ====================

    /**
     * 启动并绑定服务
     */
    private fun startAndBindService() {
        // The only path in this class that starts binding. Every early return in the scan, connect
        // and disconnect methods goes through here.
        serviceManager.startAndBindService()
    }

    /**
     * 停止服务
     */
    fun stopService() {
        serviceManager.stopService()
    }

    /**
     * 解绑服务
     */
    fun unbindService() {
        serviceManager.unbindService()
    }

    // ==================== 蓝牙操作 ====================

    /**
     * 开始扫描设备
     */
    fun startScan(duration: Long = 10000L) {
        // When the service is unbound, the scan is not queued. Binding is started and the call
        // returns, so the caller has to call startScan again later.
        if (!serviceManager.isServiceBound()) {
            Log.w(mTag, "服务未绑定，正在尝试绑定")
            startAndBindService()
            return
        }
        
        viewModelScope.launch {
            // The scan starts 500 ms later, but the second coroutine sets Scanning at once.
            // Observers can therefore see Scanning before the manager has begun. The default
            // duration of 10000L is passed through unchanged.
            delay(500)
            serviceManager.startScan(duration)
        }
        viewModelScope.launch(Dispatchers.Main) {
            _deviceState.value = DeviceState.Scanning
        }
    }

    /**
     * 停止扫描
     */
    fun stopScan() {
        if (!serviceManager.isServiceBound()) {
            Log.w(mTag, "服务未绑定，正在尝试绑定")
            startAndBindService()
            return
        }
        // Unlike startScan, stopping happens immediately, and ScanStopped is set right after the
        // call returns.
        serviceManager.stopScan()
        viewModelScope.launch(Dispatchers.Main) {
            _deviceState.value = DeviceState.ScanStopped
        }
    }

    /**
     * 连接设备
     */
    fun reconnectToDevice(deviceAddress: String, checkConnected: Boolean = false, error: (() -> Unit)? = null) {
        //延迟一下再链接
        viewModelScope.launch(Dispatchers.IO) {
            // The 1000 ms wait runs on Dispatchers.IO, so connectToDevice then runs off the main
            // thread. Its state changes are still correct because each one is launched on Main.
            delay(1000)
            connectToDevice(deviceAddress, checkConnected, error)
        }
    }

    /**
     * 连接设备
     */
    fun connectToDevice(deviceAddress: String, checkConnected: Boolean = false, error: (() -> Unit)? = null) {
        // An unbound service is reported three ways: LiveData, EventBus and the error callback.
        // The connect attempt itself is not retried after binding.
        if (!serviceManager.isServiceBound()) {
            Log.w(mTag, "服务未绑定，正在尝试绑定")
            viewModelScope.launch(Dispatchers.Main) {
                _deviceState.value = DeviceState.Error(deviceAddress,"蓝牙服务未绑定")
            }
            EventBus.getDefault().post(DeviceState.Error(deviceAddress,"蓝牙服务未绑定"))
            startAndBindService()
            error?.invoke()
            return
        }
        //判断当前设备是否已经连接过 避免重复连接
        if (deviceAddress.isNotBlank()) {
            // With checkConnected=true, a device the manager already reports as connected returns
            // silently before any connect attempt.
            if (checkConnected) {
                if (serviceManager.isDeviceConnected(deviceAddress)) {
                    return
                }
            }
            val result = serviceManager.connectToDevice(deviceAddress)
            // The manager's result code picks the branch. A code other than 0, 1 or 2 falls
            // through the when without any action.
            when(result){
                0->{//0 连接设备失败
                    viewModelScope.launch(Dispatchers.Main) {
                        _deviceState.value = DeviceState.Error(deviceAddress,"连接设备失败")
                    }
                    EventBus.getDefault().post(DeviceState.Error(deviceAddress,"连接设备失败"))
                    error?.invoke()
                }
                1->{//1 设备正在连接中或者已连接
                    Log.d(mTag,"设备 $deviceAddress 正在连接中，忽略重复请求或者已连接，无需重复连接")
                }
                2->{//2 设备连接中
                    viewModelScope.launch(Dispatchers.Main) {
                        _deviceState.value = DeviceState.Connecting(deviceAddress)
                    }
                    EventBus.getDefault().post(DeviceState.Connecting(deviceAddress))
                    // 将列表中的该设备更新为连接中状态
                    viewModelScope.launch {
                        // Only the matching entry changes, and only when it is not already
                        // CONNECTING. A list that has not loaded the device yet stays unchanged.
                        val list = getAllDevices().map { device ->
                            if (device.macAddress == deviceAddress && device.status != DeviceStatus.CONNECTING) {
                                device.copy(status = DeviceStatus.CONNECTING)
                            } else {
                                device
                            }
                        }
                        withContext(Dispatchers.Main) {
                            // The whole list is replaced, so StateFlow collectors see a new value
                            // even though only one entry differs.
                            _devices.value = list
                        }
                    }
                }
            }
        }
    }

    /**
     * 断开设备连接
     */
    fun disconnectFromDevice(deviceAddress: String) {
        if (!serviceManager.isServiceBound()) {
            Log.w(mTag, "服务未绑定，正在尝试绑定")
            startAndBindService()
            return
        }
        // Status changes after this arrive through the onDeviceDisconnected callback rather than
        // being set here.
        serviceManager.disconnectFromDevice(deviceAddress)
    }

    /**
     * 断开正在连接中的设备
     */
    fun disconnectingFromDevice(deviceAddress: String) {
        if (!serviceManager.isServiceBound()) {
            Log.w(mTag, "服务未绑定，正在尝试绑定")
            startAndBindService()
            return
        }
        if (deviceAddress.isNotBlank()){
            // Only a device whose manager state is CONNECTING is cancelled. Connected or
            // disconnected devices are left alone by this method.
            if (serviceManager.getDeviceConnectionStates(deviceAddress) == BluetoothLeService.ConnectionState.CONNECTING) {
                // After cancelling, all list statuses are rebuilt from the manager's states rather
                // than setting OFFLINE on this one entry.
                serviceManager.disconnectFromDevice(deviceAddress)
                //更新
                updateDeviceStatus()
            }
        }
    }

    /**
     * 断开所有设备连接
     */
    fun disconnectAll() {
        Log.i(mTag, "disconnectAll: 来了")
        // The list is marked OFFLINE before the binding check. When the service is unbound, the
        // entries read offline even though disconnectAll is not sent to the manager.
        viewModelScope.launch {
            val list = getAllDevices().map { device ->
                if (device.status != DeviceStatus.OFFLINE) {
                    device.copy(status = DeviceStatus.OFFLINE)
                } else {
                    device
                }
            }
            withContext(Dispatchers.Main) {
                _devices.value = list
            }
        }
        if (!serviceManager.isServiceBound()) {
            Log.w(mTag, "服务未绑定，正在尝试绑定")
            startAndBindService()
            return
        }
        serviceManager.disconnectAll()
    }

    /**
     * 检查设备是否已连接
     */
    fun isDeviceConnected(deviceAddress: String): Boolean {
        // Asks the manager directly. The in-memory list status is not consulted and can lag
        // behind.
        return serviceManager.isDeviceConnected(deviceAddress)
    }

    // ==================== 设备管理 ====================

    /**
     * 加载所有设备
     */
    private fun loadDevices() {
        // The loading flag is set on Main before collection starts. The flag and the list are then
        // assigned from the collecting coroutine itself.
        viewModelScope.launch {
            withContext(Dispatchers.Main){
                _loadingAllDevices.value = true
            }
            // collectLatest runs until viewModelScope is cancelled. Each DAO emission replaces the
            // whole list but keeps the statuses set in memory by updateDeviceStatus and
            // connectToDevice. The loading flag clears on the first emission.
            deviceDao.getAllDevices().collectLatest { devices ->
                devices.forEach { d -> _devices.value.find { it.macAddress == d.macAddress }?.let { d.status = it.status } }
                // The status copy above mutates the freshly emitted objects before they are
                // published. For example, a device marked CONNECTED in memory stays CONNECTED
                // after a rename emits new rows.
                _devices.value = devices
                _loadingAllDevices.value = false
            }
        }
    }

    /**
     * Returns a snapshot. Callers that map it and write back can overwrite a newer list that was
     * written in between, so the last writer wins.
     */
    fun getAllDevices(): List<BreastPumpDevice> = _devices.value

    /**
     * 插入设备
     */
    fun insertDevice(device: BreastPumpDevice) {
        viewModelScope.launch {
            // Duplicates are detected by MAC address, so inserting a known device is a silent
            // no-op. The list then updates through the DAO flow in loadDevices.
            if (deviceDao.isDeviceExists(device.macAddress).not()) {
                deviceDao.insertDevice(device)
            }
        }
    }

    /**
     * 删除设备
     */
    fun deleteDevice(device: BreastPumpDevice){
        // Disconnects first, then deletes the row by id. The entry leaves `_devices` only when the
        // DAO flow emits again.
        serviceManager.disconnectFromDevice(device.macAddress)
        viewModelScope.launch {
            deviceDao.deleteDevice(device.id)
        }
    }

    /**
     * 更新单个设备连接状态
     */
    private fun updateDeviceStatus(deviceAddress: String, status: DeviceStatus){
        Log.i(mTag, "reloadDeviceStatus: 更新设备连接状态 单设备========")
        viewModelScope.launch {
            // Entries that already hold the requested status are kept as the same objects, so only
            // the target device is copied.
            val list = getAllDevices().map { device ->
                if (device.macAddress == deviceAddress) {
                    if (device.status != status){
                        device.copy(status = status)
                    } else {
                        device
                    }
                } else {
                    device
                }
            }
            withContext(Dispatchers.Main) {
                _devices.value = list
            }
        }
    }

    /**
     * 更新所有设备连接状态
     */
    fun updateDeviceStatus(){
        Log.i(mTag, "reloadDeviceStatus: 更新设备连接状态 全部========")
        viewModelScope.launch {
            // Every entry is re-derived from the manager: CONNECTED maps to CONNECTED,
            // DISCONNECTED to OFFLINE, and CONNECTING to CONNECTING.
            val list = getAllDevices().map { device ->
                when(serviceManager.getDeviceConnectionStates(device.macAddress)) {
                    BluetoothLeService.ConnectionState.CONNECTED -> {
                        if (device.status != DeviceStatus.CONNECTED) {
                            device.copy(status = DeviceStatus.CONNECTED)
                        } else {
                            device
                        }
                    }

                    BluetoothLeService.ConnectionState.DISCONNECTED -> {
                        if (device.status != DeviceStatus.OFFLINE) {
                            device.copy(status = DeviceStatus.OFFLINE)
                        } else {
                            device
                        }
                    }

                    BluetoothLeService.ConnectionState.CONNECTING -> {
                        if (device.status != DeviceStatus.CONNECTING) {
                            device.copy(status = DeviceStatus.CONNECTING)
                        } else {
                            device
                        }
                    }
                }
            }
            withContext(Dispatchers.Main) {
                _devices.value = list
            }
        }
    }

    /**
     * 获取设备连接状态
     */
    fun getDeviceConnectionStates(deviceAddress: String) : BluetoothLeService.ConnectionState {
        // Passes the manager's live state through. It is used by disconnectingFromDevice and by
        // screens that need more detail than the list status.
        return serviceManager.getDeviceConnectionStates(deviceAddress)
    }

    /**
     * 编辑设备名称
     */
    fun editDeviceName(deviceId: String, name: String) {
        // A blank id or a blank name makes this a no-op, so an empty name can never be stored.
        if (deviceId.isNotBlank()) {
            if (name.isNotBlank()) {
                viewModelScope.launch {
                    // The id is resolved to a MAC address through the in-memory list. If no entry
                    // has that id, the id string itself is passed to updateCustomName as the
                    // address.
                    deviceDao.updateCustomName(getAllDevices().firstOrNull { it.id == deviceId }?.macAddress ?: deviceId, name)
                }
            }
        }
    }

    // 更新设备方向
    fun updateDirection(deviceAddress: String, direction: DeviceDirection) {
        // A blank address is ignored, and the list refreshes through the DAO flow once the row
        // changes.
        if (deviceAddress.isNotBlank()) {
            viewModelScope.launch {
                deviceDao.updateDirection(deviceAddress, direction)
            }
        }
    }

    // 批量更新方向
    fun updateDeviceDirections(deviceDirections: Map<String, DeviceDirection>) {
        viewModelScope.launch {
            // All entries of the map are handed to the DAO in one call from a single coroutine.
            deviceDao.updateDeviceDirections(deviceDirections)
        }
    }

    /**
     * 更新设备最后连接时间
     */
    private fun updateDeviceConnectionTime(deviceAddress: String) {
        // The row is looked up in the in-memory list, so the update is skipped when the list has
        // not loaded the device yet.
        val currentDevices = _devices.value.toMutableList()
        // Only the address found in the list is written, together with the timestamp from
        // TimeUtils.getCurrentTimeStamp10.
        val deviceIndex = currentDevices.indexOfFirst { it.macAddress == deviceAddress }
        if (deviceIndex != -1) {
            viewModelScope.launch {
                deviceDao.updateLastConnected(
                    currentDevices[deviceIndex].macAddress,
                    TimeUtils.getCurrentTimeStamp10()
                )
            }
        }
    }

    /**
     * Holds the single active steps collector so that a new request can cancel the previous one.
     */
    private var customStepsJob: Job? = null

    // 获取自定义步骤数据
    fun getCustomSelectedSteps(deviceName : String, onResult: (List<StepsData>) -> Unit) {
        // Cancelling first keeps at most one collector alive. Without it, results for an old
        // device name could keep reaching an old onResult.
        customStepsJob?.cancel()
        customStepsJob = viewModelScope.launch {
            val currentSteps = stepsDao.getCurrentSteps(deviceName)
            // The collector stays active, and onResult fires on every emission until the next
            // call replaces it or the ViewModel is cleared.
            currentSteps.collectLatest { data ->
                onResult(data)
            }
        }
    }

    /**
     * 获取下一个消息ID
     * @return Byte类型的消息ID
     */
    fun getNextMessageId(): Byte {
        // incrementAndGet makes the first id 1. toByte keeps the low eight bits, so 255 becomes -1
        // (0xFF) and 256 becomes 0. The same low bits survive after the Int counter overflows into
        // negatives.
        return (messageIdCounter.incrementAndGet() % 256).toByte()
    }


    /**
     * 解析并分发所有下位机回传数据（电量/时长、设备状态、校验和打印）
     */
    private fun processReceivedData(deviceAddress: String, data: ByteArray) {
        // Frames shorter than five bytes are dropped without a log, because both dispatch bytes,
        // command at index 3 and length at index 4, must exist.
        if (data.size < 5) return
        val length = data[4].toInt() and 0xFF
        val command = data[3]
        // Dispatch uses both the command byte and the length byte. For command 0x24, length 0x03,
        // 0x06 and 0x07 are status frames, but length 0x04 is a battery/time frame parsed by
        // parseNewProtocolBatteryTime. Any other length is only logged.
        when {
            // The 0x25 command accepts only length 0x03. Any other length is logged and nothing is
            // posted.
            command== CMD_DEVICE_BATTERY_STATUS -> {//电量和时间数据处理
                when (length) {
                    0x03 -> {
                        // 电量和时间数据 0x25 0x03
                        val batteryData = parseBatteryTime(data)
                        if (batteryData != null) {
                            Log.i(mTag, "processReceivedData电量和时间数据信息---------: $batteryData")
                            batteryData.macAddress = deviceAddress
                            //更新数据状态
                            EventBus.getDefault().post(batteryData)
                        }
                    }
                    else -> {
                        Log.e(mTag, "未知的电量和时间信息状态命令长度---------: $length")
                    }
                }
            }
            command== BluetoothLeService.CMD_DEVICE_STATUS -> {//默认设备状态处理
                when (length) {
                    0x03 -> {
                        // Run status with length 0x03 yields powerState, mode and strength. A
                        // parse failure returns null, so nothing is posted or disconnected.
                        val deviceStatus = parseDeviceStatusBase(data)
                        if (deviceStatus != null) {
                            deviceStatus.macAddress = deviceAddress
                            Log.i(mTag, "processReceivedData设备状态信息=========: $deviceStatus")
                            //设备已经关闭 则断开连接
                            if (deviceStatus.powerState == 0){
                                disconnectFromDevice(deviceAddress)
                            }
                            //更新数据状态
                            EventBus.getDefault().post(deviceStatus)
                        }
                    }
                    0x04 -> {
                        // 电量和时间数据 0x24 0x04
                        val batteryData = parseNewProtocolBatteryTime(data)
                        if (batteryData != null) {
                            Log.i(
                                mTag,
                                "processReceivedData新协议格式电量和时间数据信息---------: $batteryData"
                            )
                            batteryData.macAddress = deviceAddress
                            //更新数据状态
                            EventBus.getDefault().post(batteryData)
                        }
                    }
                    0x06 -> {
                        // The length-0x06 layout is parsed by parseDeviceStatus2Base, not by
                        // parseDeviceStatus, which expects length 0x06 in a 17-byte frame.
                        val deviceStatus = parseDeviceStatus2Base(data)
                        if (deviceStatus != null) {
                            deviceStatus.macAddress = deviceAddress
                            Log.i(mTag, "parseDeviceStatus2Base设备状态信息=========: $deviceStatus")
                            //设备已经关闭 则断开连接
                            if (deviceStatus.powerState == 0){
                                disconnectFromDevice(deviceAddress)
                            }
                            //更新数据状态
                            EventBus.getDefault().post(deviceStatus)
                        }
                    }
                    0x07 -> {
                        // Length-0x07 frames use a layout in which powerState is derived from two
                        // bytes (see parseDeviceStatusAov6862). Power-off then leads to the same
                        // disconnect and post.
                        val deviceStatus = parseDeviceStatusAov6862(data)
                        if (deviceStatus != null) {
                            deviceStatus.macAddress = deviceAddress
                            Log.i(mTag, "parseDeviceStatus2Base设备状态信息=========: $deviceStatus")
                            //设备已经关闭 则断开连接
                            if (deviceStatus.powerState == 0){
                                disconnectFromDevice(deviceAddress)
                            }
                            //更新数据状态
                            EventBus.getDefault().post(deviceStatus)
                        }
                    }
                    else -> {
                        Log.e(mTag, "未知的设备状态命令长度=========: $length")
                    }
                }
            }
            command== CMD_DEVICE_DEFAULT -> {
                when(length){
                    0x01 -> {
                        // A non-negative result is the acknowledged byte. It is only logged, and
                        // nothing is posted for write replies.
                        val defaultWriteResponse = parseDefaultWriteResponse(data)
                        if (defaultWriteResponse >= 0) {
                            Log.i(mTag,"processReceivedData操作设备暂停/运行，默认模式，挡位+++++++++: $defaultWriteResponse")
                        }
                    } else -> {
                        Log.e(mTag, "操作设备暂停/运行，默认模式，挡位数据长度+++++++++: $length")
                    }
                }
            }
            else -> Log.e(mTag, "未知的命令字+++++++++: $command")
        }
    }

    /**
     * 解析电量和时间数据 电量和执行时间状态获取返回数据帧 0x25
     */
    private fun parseBatteryTime(data: ByteArray): BatteryTimeInfo? {
        // The frame must match the header, the protocol version and command 0x25 before any
        // payload byte is read.
        if (data.size < 9) {
            Log.e(mTag, "电量时间数据长度不足---------")
            return null
        }
        // 检查帧头
        if (data[0] != BluetoothLeService.FRAME_HEADER_1 || data[1] != BluetoothLeService.FRAME_HEADER_2 || data[2] != BluetoothLeService.PROTOCOL_VERSION || data[3] != CMD_DEVICE_BATTERY_STATUS) {
            Log.e(mTag, "电量时间数据格式错误---------")
            return null
        }
        // 校验数据长度
        val length = data[4].toInt() and 0xFF
        Log.i(mTag, "parseBatteryTime: 解析电量和时间数据信息---------：length:$length，dataSize:${data.size}")
        // Length must be 0x03 and the frame exactly length+6 bytes: five header bytes plus one
        // checksum. For example, 3+6 = 9 bytes.
        if(length != 0x03 || data.size != length+6){
            Log.e(mTag, "电量时间数据长度不匹配---------")
            return null
        }
        // 校验和
        if (!verifyChecksum(data)) {
            Log.e(mTag, "电量时间数据校验和错误---------")
            // Called only on failure, to log the expected and received checksum side by side.
            checksum(data)
            return null
        }
        val battery = data[5].toInt() and 0xFF
        val worktimeHigh = data[6].toInt() and 0xFF
        val worktimeLow = data[7].toInt() and 0xFF
        // 计算总工作时间
        val worktime = (worktimeHigh shl 8) or worktimeLow
        return BatteryTimeInfo(
            battery = battery,
            timeMinutes = worktime
        )
    }

    /**
     * 解析新协议格式的电量和时间数据（数据长度0x04）
     */
    private fun parseNewProtocolBatteryTime(data: ByteArray): BatteryTimeInfo? {
        // The command byte is not checked here, because processReceivedData routes 0x24
        // length-0x04 frames to this parser.
        if (data.size < 9) {
            Log.e(mTag, "电量时间数据长度不足---------")
            return null
        }
        // 检查帧头
        if (data[0] != BluetoothLeService.FRAME_HEADER_1 || data[1] != BluetoothLeService.FRAME_HEADER_2 || data[2] != BluetoothLeService.PROTOCOL_VERSION) {
            Log.e(mTag, "电量时间数据格式错误---------")
            return null
        }
        // 校验数据长度
        val length = data[4].toInt() and 0xFF
        Log.i(mTag, "parseBatteryTime: 解析电量和时间数据信息---------：length:$length，dataSize:${data.size}")
        // Length 0x04 gives a 10-byte frame: five header bytes, four payload bytes and a checksum.
        if(length != 0x04 || data.size != length+6){
            Log.e(mTag, "电量时间数据长度不匹配---------")
            return null
        }
        // 校验和
        if (!verifyChecksum(data)) {
            Log.e(mTag, "电量时间数据校验和错误---------")
            checksum(data)
            return null
        }
        // Byte 5 is skipped; battery is at index 6 in this layout.
        val battery = data[6].toInt() and 0xFF
        val worktimeHigh = data[7].toInt() and 0xFF
        val worktimeLow = data[8].toInt() and 0xFF
        // 计算总工作时间
        val worktime = worktimeHigh * 60 + worktimeLow
        return BatteryTimeInfo(
            battery = battery,
            timeMinutes = worktime
        )
    }

    /**
     * 解析设备状态数据 设备状态获取返回数据帧 0x24
     */
    private fun parseDeviceStatus(data: ByteArray): DeviceRunStatus? {
        if (data.size < 9) {
            Log.e(mTag, "parseDeviceStatus:设备状态数据长度不足")
            return null
        }
        // 检查帧头
        if (data[0] != BluetoothLeService.FRAME_HEADER_1 || data[1] != BluetoothLeService.FRAME_HEADER_2 || data[2] != BluetoothLeService.PROTOCOL_VERSION || data[3] != BluetoothLeService.CMD_DEVICE_STATUS) {
            Log.e(mTag, "parseDeviceStatus:设备状态数据格式错误")
            return null
        }
        // 校验数据长度
        val length = data[4].toInt() and 0xFF
        // Requires length 0x06 and 6+11 = 17 bytes in total. The six fields below are read from
        // indexes 5 to 10.
        if(length != 0x06 || data.size != length+11){
            Log.e(mTag, "parseDeviceStatus:设备状态数据长度不匹配")
            return null
        }
        // 校验和
        if (!verifyChecksum(data)) {
            Log.e(mTag, "parseDeviceStatus:设备状态数据校验和错误")
            checksum(data)
            return null
        }
        // 从索引5开始提取数据字节
        val powerState = data[5].toInt() and 0xFF
        val mode = data[6].toInt() and 0xFF
        val leftStrength = data[7].toInt() and 0xFF
        val rightStrength = data[8].toInt() and 0xFF
        val operationState = data[9].toInt() and 0xFF
        val nightLight = data[10].toInt() and 0xFF
        return DeviceRunStatus(
            powerState = powerState,
            mode = mode,
            leftStrength = leftStrength,
            rightStrength = rightStrength,
            operationState = operationState,
            nightLight = nightLight
        )
    }

    /**
     * 解析基础设备状态数据 设备状态获取返回数据帧 0x24
     */
    private fun parseDeviceStatusBase(data: ByteArray): DeviceRunStatusAE17? {
        if (data.size < 9) {
            Log.e(mTag, "parseDeviceStatusBase:设备状态数据长度不足")
            return null
        }
        // 检查帧头
        if (data[0] != BluetoothLeService.FRAME_HEADER_1 || data[1] != BluetoothLeService.FRAME_HEADER_2 || data[2] != BluetoothLeService.PROTOCOL_VERSION || data[3] != BluetoothLeService.CMD_DEVICE_STATUS) {
            Log.e(mTag, "parseDeviceStatusBase:设备状态数据格式错误")
            return null
        }
        // 校验数据长度
        val length = data[4].toInt() and 0xFF
        // Length 0x03 means 3+6 = 9 bytes. Indexes 5, 6 and 7 become powerState, mode and
        // strength, and byte 8 is the checksum.
        if(length != 0x03 || data.size != length+6){
            Log.e(mTag, "parseDeviceStatusBase:设备状态数据长度不匹配:length=$length")
            return null
        }
        // 校验和
        if (!verifyChecksum(data)) {
            Log.e(mTag, "parseDeviceStatusBase:设备状态数据校验和错误")
            checksum(data)
            return null
        }
        // 从索引5开始提取数据字节
        val runStatus = data[5].toInt() and 0xFF
        val runModel = data[6].toInt() and 0xFF
        val runSecond = data[7].toInt() and 0xFF
        return DeviceRunStatusAE17(
            powerState = runStatus,
            mode = runModel,
            strength = runSecond,
        )
    }


    /**
     * 解析base2设备状态数据 设备状态获取返回数据帧 0x24
     */
    private fun parseDeviceStatus2Base(data: ByteArray): DeviceRunStatusAE17? {
        if (data.size < 9) {
            Log.e(mTag, "parseDeviceStatusBase:设备状态数据长度不足")
            return null
        }
        // 检查帧头
        if (data[0] != BluetoothLeService.FRAME_HEADER_1 || data[1] != BluetoothLeService.FRAME_HEADER_2 || data[2] != BluetoothLeService.PROTOCOL_VERSION || data[3] != BluetoothLeService.CMD_DEVICE_STATUS) {
            Log.e(mTag, "parseDeviceStatusBase:设备状态数据格式错误")
            return null
        }
        // 校验和
        if (!verifyChecksum(data)) {
            Log.e(mTag, "parseDeviceStatusBase:设备状态数据校验和错误")
            checksum(data)
            return null
        }
        // 从索引5开始提取数据字节
        val runStatus = data[5].toInt() and 0xFF
        val runModel = data[6].toInt() and 0xFF
        val runSecond = data[7].toInt() and 0xFF
        return DeviceRunStatusAE17(
            powerState = runStatus,
            mode = runModel,
            strength = runSecond,
        )
    }

    /**
     * 解析设备状态帧 0x24 0x07 (AOV6862)
     *
     */
    private fun parseDeviceStatusAov6862(data: ByteArray): DeviceRunStatusAE17? {
        if (data.size < 9) {
            Log.e(mTag, "parseDeviceStatusBase:设备状态数据长度不足")
            return null
        }
        // 检查帧头
        if (data[0] != BluetoothLeService.FRAME_HEADER_1 || data[1] != BluetoothLeService.FRAME_HEADER_2 || data[2] != BluetoothLeService.PROTOCOL_VERSION || data[3] != BluetoothLeService.CMD_DEVICE_STATUS) {
            Log.e(mTag, "parseDeviceStatusBase:设备状态数据格式错误")
            return null
        }
        // 校验和
        if (!verifyChecksum(data)) {
            Log.e(mTag, "parseDeviceStatusBase:设备状态数据校验和错误")
            checksum(data)
            return null
        }
        // byte6非0时根据byte7确定运行状态：byte7为0则为2，否则为1
        var runStatus = data[6].toInt() and 0xFF
        if (runStatus != 0) {
            // For example, byte6=1 with byte7=0 gives powerState 2, byte6=1 with byte7=5 gives 1,
            // and byte6=0 gives 0, which processReceivedData treats as power-off.
            runStatus = if (data[7].toInt() and 0xFF == 0) 2 else 1
        }
        // Mode and strength come from indexes 8 and 9. Index 5 is not read in this layout.
        val runModel = data[8].toInt() and 0xFF
        val runSecond = data[9].toInt() and 0xFF
        return DeviceRunStatusAE17(
            powerState = runStatus,
            mode = runModel,
            strength = runSecond,
        )
    }

    /**
     * 解析AE17 设备状态数据 设备状态获取返回数据帧 0x24
     */
    private fun parseDeviceStatusAE17(data: ByteArray): DeviceRunStatusAE17? {
        if (data.size < 10) {
            Log.e(mTag, "parseDeviceStatusAE17:设备状态数据长度不足")
            return null
        }
        // 检查帧头
        if (data[0] != BluetoothLeService.FRAME_HEADER_1 || data[1] != BluetoothLeService.FRAME_HEADER_2 || data[2] != BluetoothLeService.PROTOCOL_VERSION || data[3] != BluetoothLeService.CMD_DEVICE_STATUS) {
            Log.e(mTag, "parseDeviceStatusAE17:设备状态数据格式错误")
            return null
        }
        // 校验数据长度
        val length = data[4].toInt() and 0xFF
        // Length 0x04 means a 10-byte frame. The extra payload byte at index 8 is stored as
        // `custom`.
        if(length != 0x04 || data.size != length+6){
            Log.e(mTag, "parseDeviceStatusAE17:设备状态数据长度不匹配")
            return null
        }
        // 校验和
        if (!verifyChecksum(data)) {
            Log.e(mTag, "parseDeviceStatusAE17:设备状态数据校验和错误")
            checksum(data)
            return null
        }
        // 从索引5开始提取数据字节
        val runStatus = data[5].toInt() and 0xFF
        val runModel = data[6].toInt() and 0xFF
        val runSecond = data[7].toInt() and 0xFF
        val warn = data[8].toInt() and 0xFF
        return DeviceRunStatusAE17(
            powerState = runStatus,
            mode = runModel,
            strength = runSecond,
            custom = warn,
        )
    }

    /**
     * 暂停/开始-模式-挡位 发送指令(默认工作模式)
     * data：返回数据
     */
    private fun parseDefaultWriteResponse(data: ByteArray): Int {
        if (data.size < 7) { // 最小长度: FH(2) + LEN(1) + CMD(1) + L0(1) + 数据(1) + 校验和(1) = 7字节
            Log.e(mTag, "发送指令（暂停/开始-模式-挡位）成功回调长度不足+++++++++")
            return -1
        }
        // 检查帧头
        if (data[0] != BluetoothLeService.FRAME_HEADER_1 || data[1] != BluetoothLeService.FRAME_HEADER_2 || data[2] != BluetoothLeService.PROTOCOL_VERSION || data[3] != CMD_DEVICE_DEFAULT) {
            Log.e(mTag, "发送指令（暂停/开始-模式-挡位）成功回调数据格式错误+++++++++")
            return -1
        }
        // 校验数据长度
        val length = data[4].toInt() and 0xFF
        // The frame must be exactly length+6 bytes. With length 1 that is 7 bytes, matching the
        // minimum checked above.
        if(data.size != length+6){
            Log.e(mTag, "发送指令（暂停/开始-模式-挡位）成功回调数据长度不匹配+++++++++")
            return -1
        }
        // 校验和
        if (!verifyChecksum(data)) {
            Log.e(mTag, "发送指令（暂停/开始-模式-挡位）成功回调数据校验和错误+++++++++")
            checksum(data)
            return -1
        }
        // 取索引5处的数据字节
        return data[5].toInt() and 0xFF
    }

    /**
     * 发送指令（自定义设备状态）成功回调，暂未处理
     */
    private fun parseCustomWriteResponse(data: ByteArray) {}

    /**
     * 获取设备状态
     */
    fun getDeviceStatus(deviceAddress: String, isNewProtocol: Boolean) {
        // Nothing is sent to a device the manager does not report as connected.
        if (!isDeviceConnected(deviceAddress)) return
        if (isNewProtocol) {
            // When isNewProtocol is true, the status request carries a single 0x00 payload byte.
            // Otherwise the payload is empty. The frame is built by
            // BluetoothLeService.buildCommand.
            val data = BluetoothLeService.buildCommand(BluetoothLeService.CMD_DEVICE_STATUS, byteArrayOf(0x00))
            writeData(deviceAddress,data)
            Log.i(mTag, "getDeviceStatus: 获取设备状态：${data.toHexString()}")
        } else {
            val data = BluetoothLeService.buildCommand(BluetoothLeService.CMD_DEVICE_STATUS, byteArrayOf())
            writeData(deviceAddress,data)
            Log.i(mTag, "getDeviceStatus: 获取设备状态：${data.toHexString()}")
        }
    }

    /**
     * 清空发送数据
     */
    fun clearSend(deviceAddress: String) {
        if (deviceAddress.isNotBlank()) {
            // A blank address is ignored instead of being passed to the manager.
            serviceManager.clearSend(deviceAddress)
        }
    }

    /**
     * 写入数据
     */
    fun writeData(deviceAddress: String,data: ByteArray,resend: Boolean = false) {
        Log.i(mTag, "writeData: 发送数据:${data.toHexString()}")
        // The resend flag is passed straight to the manager, and the frame is logged in hex first.
        serviceManager.writeData(deviceAddress,data,resend)
    }

    /**
     * 构建命令
     * @param cmd 命令
     * @param data 数据
     * @return 数据包
     */
    fun buildCommand(cmd: Byte, data: ByteArray): ByteArray {
        // Delegates to the same frame builder the service uses, so screens build frames without
        // referencing BluetoothLeService.
        return BluetoothLeService.buildCommand(cmd, data)
    }

    // ==================== 工具方法 ====================

    /**
     * 校验和验证：累加所有字节（除校验和外），对256取余，结果应等于校验和字节
     * 返回true表示校验通过，false表示错误
     */
    private fun verifyChecksum(data: ByteArray): Boolean {
        // An empty array fails. A one-byte array sums to 0, so it passes only when that byte is
        // 0x00.
        if (data.isEmpty()) return false
        var sum = 0
        for (i in 0 until data.size - 1) {  // 除校验和字节外累加
            sum += data[i].toInt() and 0xFF  // 转为无符号int，正确处理0x90等高位字节
        }
        // For example, bytes 0x90, 0x80 and 0x05 sum to 277, and 277 % 256 = 21, so the last byte
        // must be 0x15.
        val remainder = sum % 256
        val checksum = data[data.size - 1].toInt() and 0xFF  // 校验和字节转为无符号
        return remainder == checksum  // 余数等于校验和则通过
    }

    private fun ByteArray.toHexString(): String {
        // Byte arguments to %02X are formatted unsigned, so byteArrayOf(1, -1) prints as "0x01
        // 0xFF".
        return this.joinToString(" ") { "0x%02X".format(it) }
    }

    /**
     * 打印计算出的校验和与数据包中的校验和，用于排查校验错误
     */
    private fun checksum(data: ByteArray){
        // Repeats the sum from verifyChecksum purely for logging. It returns early on empty input
        // because there is no last byte to read.
        if (data.isEmpty()){
            return
        }
        var sum = 0
        for (i in 0 until data.size - 1) {  // 除校验和字节外累加
            sum += data[i].toInt() and 0xFF  // 转为无符号int，正确处理0x90等高位字节
        }
        val remainder = sum % 256  // 计算除以256的余数
        val checksum = data[data.size - 1]  // 从数据包中获取校验和字节
        // The computed value is printed in hex without zero padding, so 0x05 appears as "5". The
        // received byte is padded to two digits.
        val sumSB =  remainder.toString(16)
        Log.e(mTag, "checksum正常校验码为HexString:$sumSB  ==  $remainder")
        val checkSum = String.format("%02X", checksum)
        Log.e(mTag, "checksum返回的校验码是HexString:$checkSum == ${checksum.toInt() and 0xFF}")
    }
}
