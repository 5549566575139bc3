/*
 * Runs as a bound Android service that scans for BLE peripherals advertising SERVICE_UUID, holds
 * GATT connections to at most two of them, and exchanges checksummed frames with them. Outgoing
 * bytes are framed by buildCommand, split by writeData into MTU-sized chunks on the device's
 * writeQueue, and written one at a time by processWriteQueue on the main thread. Incoming
 * notifications pass from broadcastDataUpdate into processReceivedData, which buffers them per
 * device and uses extractCompleteFrame and verifyChecksum to hand whole frames to the registered
 * callback. connectedDevices, deviceGattCallbacks, devicesData and deviceConnectionStates are all
 * keyed by MAC address; connect fills them, and disconnect or disconnectAll empty them. A
 * BluetoothLeServiceCallback should be registered before scanning or connecting, because
 * permission, Bluetooth-off, discovery and data events are reported only through it.
 */
package com.rentelio.becare.service

import android.Manifest
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.ParcelUuid
import android.util.Log

import androidx.core.content.ContextCompat

import com.rentelio.becare.data.model.PumpSettings

import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The MAC string passed to connect is the key for every per-device map, so writeData, disconnect
 * and the status queries must be called with that same string.
 */
class BluetoothLeService : Service() {

    // 启动服务时执行
    override fun onCreate() {
        // The adapter and scanner are fetched before scanSettings is built; startScan reads
        // scanSettings, which is lateinit and would throw if onCreate had not run.
        super.onCreate()
        // 初始化蓝牙
        initBluetooth()
        initScanSettings()
    }

    companion object {
        /**
         * Every outgoing frame starts with these two bytes and the version byte, and
         * findValidHeaderIndex accepts a frame start only where the same three bytes appear in
         * order.
         */
        const val FRAME_HEADER_1: Byte = 0xA5.toByte()       // 帧头1
        const val FRAME_HEADER_2: Byte = 0xA5.toByte()       // 帧头2
        const val PROTOCOL_VERSION: Byte = 0x03          // 协议版本号
        const val CMD_DEVICE_STATUS = 0x24.toByte()

        /**
         * Together with CHECKSUM_LENGTH this makes 6 bytes the shortest possible frame, which is
         * one with an empty payload.
         */
        private const val MIN_HEADER_LENGTH = 5          // 解析长度，为2帧头+1版本+1命令+1数据包长度
        private const val CHECKSUM_LENGTH = 1
        /**
         * Caps how many frames one notification can yield; any frames beyond that stay buffered
         * and are parsed when the next notification arrives.
         */
        private const val MAX_PARSE_COUNT = 10
        /**
         * Buffer size in bytes above which unparseable or checksum-failed data is dropped; smaller
         * leftovers are kept because later bytes may complete them.
         */
        private const val INVALID_DATA_THRESHOLD = 100

        private const val TAG = "###!!!BluetoothLeService" // 蓝牙日志标签

        //默认MTU
        private const val DEFAULT_MTU = 512
        // 默认期望MTU（可根据实际需求调整）
        private const val DESIRED_MTU = 256
        // 最大连接设备数量
        private const val MAX_CONNECT_SIZE = 2

        /**
         * 构造发送命令
         */
        fun buildCommand(cmd: Byte, data: ByteArray): ByteArray {
            // 计算总长度：帧头2 + 版本1 + 命令1 + 长度1 + 数据部分 + 校验和1
            val totalLength = 2 + 1 + 1 + 1 + data.size + 1

            // Example: cmd 0x24 with empty data gives totalLength 6; the sum
            // 0xA5+0xA5+0x03+0x24+0x00 is 369, and 369 % 256 is 113, so the frame is A5 A5 03 24
            // 00 71.
            return ByteArray(totalLength).apply {
                this[0] = FRAME_HEADER_1            // 第一帧头
                this[1] = FRAME_HEADER_2            // 第二帧头
                this[2] = PROTOCOL_VERSION          // 协议版本
                this[3] = cmd                       // 命令功能
                // The length byte counts only the payload, not the header or checksum;
                // extractCompleteFrame reads it back at the same index 4.
                this[4] = data.size.toByte()        // 数据长度

                // 复制实际数据
                System.arraycopy(data, 0, this, 5, data.size)

                // 计算累加和（校验和之前的所有字节）
                var sum = 0
                // Masking with 0xFF makes bytes above 0x7F add as 128..255 rather than as negative
                // numbers.
                for (i in 0 until totalLength - 1) {
                    sum += this[i].toInt() and 0xFF
                }
                // The checksum byte is left out of its own sum; verifyChecksum repeats this exact
                // calculation on received frames.
                this[totalLength - 1] = (sum % 256).toByte()
            }
        }
    }

    // 蓝牙服务Callback接口，UI通过该接口与Service通信
    internal var callback: BluetoothLeServiceCallback? = null

    // 蓝牙相关对象
    private lateinit var bluetoothManager: BluetoothManager
    private var bluetoothAdapter: BluetoothAdapter? = null
    internal var leScanner: BluetoothLeScanner? = null
    private lateinit var scanSettings: ScanSettings

    // 服务绑定器
    private val binder = LocalBinder()

    // 扫描状态
    internal var scanning = false
    // 已连接设备映射
    internal val connectedDevices = ConcurrentHashMap<String, BluetoothGatt>()
    // GATT回调
    private val deviceGattCallbacks = ConcurrentHashMap<String, BluetoothGattCallback>()

    // 设备连接状态枚举
    enum class ConnectionState {
        DISCONNECTED,  // 已断开
        CONNECTING,    // 连接中/已发起但未完成
        CONNECTED      // 已完成连接
    }
    // 全局连接状态映射（设备MAC -> 连接状态）
    internal val deviceConnectionStates = ConcurrentHashMap<String, ConnectionState>()

    // 服务协程作用域
    internal val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 命令数据结构
    data class Command(
        val command: Byte,
        val data: ByteArray,  // 明确是ByteArray
        val timeoutCallback: (() -> Unit)? = null
    )

    // 蓝牙UUID
    internal val SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
    /**
     * Commands are written to the write characteristic, and frames arrive on the notify
     * characteristic; broadcastDataUpdate ignores notifications from any other UUID.
     */
    internal val WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
    internal val NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
    internal val DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    //当前设备MTU
    internal var currentMtu: Int = DEFAULT_MTU

    /**
     * 发送请求
     */
    data class WriteRequest(
        val data: ByteArray,
        val errResend: Boolean = false, //是否错误重发
        val callback: ((Boolean) -> Unit)? = null //发送结果回调
    )

    /**
     * Holds one device's bytes awaiting framing, its pending outgoing chunks, and the MTU used
     * both to size write chunks and to bound the payload length the parser accepts. connect stores
     * a fresh instance, so a reconnect starts with an empty buffer and queue, and with mtu back at
     * DEFAULT_MTU.
     */
    data class DeviceData(
        val receiveBuffer: MutableList<Byte> = Collections.synchronizedList(mutableListOf()), // 数据接收缓冲区（线程安全）
        val writeQueue: ConcurrentLinkedQueue<WriteRequest> = ConcurrentLinkedQueue(), // 命令发送队列（线程安全）
        @Volatile var isWriting: Boolean = false, // 发送状态（Volatile确保可见性）
        @Volatile var mtu: Int = DEFAULT_MTU // 设备MTU单独存储
    )
    // 设备数据映射
    internal val devicesData = ConcurrentHashMap<String, DeviceData>()

    /**
     * 蓝牙服务绑定
     */
    inner class LocalBinder : Binder() {
        /**
         * A client casts the IBinder returned by onBind to LocalBinder and calls this to reach the
         * running instance in the same process.
         */
        fun getService(): BluetoothLeService = this@BluetoothLeService
    }

    /**
     * 蓝牙服务绑定
     */
    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * 蓝牙初始化
     */
    private fun initBluetooth() {
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // The adapter is null on hardware without Bluetooth, so every later use goes through the
        // nullable bluetoothAdapter and leScanner.
        bluetoothAdapter = bluetoothManager.adapter
        leScanner = bluetoothAdapter?.bluetoothLeScanner
    }

    /**
     * 扫描设置
     */
    private fun initScanSettings() {
        // LOW_LATENCY scanning with STICKY matching reports matches quickly; the callback type is
        // set only on API 26 and above, and lower versions keep the builder's default.
        scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) // 高优先级扫描，更快发现设备
            .setMatchMode(ScanSettings.MATCH_MODE_STICKY) // 粘性匹配模式
            // sdk大于安卓8才用这个，小于使用默认就好
            .apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)// 跟随效果
                }
            }
            .build()
    }

    /**
     * 注册回调
     */
    fun registerCallback(callback: BluetoothLeServiceCallback) {
        // Only one listener is held; a second registration replaces the first, and onDestroy sets
        // it back to null.
        this.callback = callback
    }

    /**
     * scan过滤规则
     */
    private val scanFilters by lazy {
        // Only advertisements that carry SERVICE_UUID reach scanCallback; a device that leaves the
        // service UUID out of its advertisement is not reported.
        mutableListOf<ScanFilter>().apply {
            add(
                ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid(SERVICE_UUID))
                    .build()
            )
        }
    }

    /**
     * startScan、stopScan
     */
    fun startScan(duration: Long = 10_000) {
        // Permission and adapter checks come first, so a denied permission or disabled Bluetooth
        // is reported through the callback and no scan is started.
        if (!checkScanPermission()) {
            requestPermission()
            return
        }

        if (!isBluetoothEnabled()) {
            callback?.onBluetoothDisabled()
            return
        }

        // The scanning flag keeps a second call from starting another scan while one is running; a
        // timed stop is scheduled only for a scan started here.
        if (!scanning) {
            scanning = true
            // 使用BluetoothLeScanner扫描
            leScanner?.startScan(scanFilters, scanSettings, scanCallback)
            Log.d(TAG, "开始BLE扫描")
            // 设置最大扫描停止时间
            serviceScope.launch {
                // The timed stop runs on serviceScope, so onDestroy's cancel drops it too; that is
                // why onDestroy stops the scan itself.
                stopScanAfter(duration)
            }
        }
    }

    /**
     * 扫描监听
     */
    internal val scanCallback = ScanResultCallback(this)
    fun stopScan() {
        // Calling stopScan when no scan is running does nothing.
        if (scanning) {
            scanning = false
            serviceScope.launch {
                try {
                    // stopScanNow runs on the main thread; SecurityException is caught apart from
                    // other exceptions only so it can be logged with its own message.
                    withContext(Dispatchers.Main) {
                        stopScanNow()
                    }
                } catch (e: SecurityException) {
                    Log.e(TAG, "停止扫描时权限错误: ${e.message}")
                } catch (e: Exception) {
                    Log.e(TAG, "停止扫描失败: ${e.message}")
                }
            }
        }
    }

    /**
     * connect、disconnect、disconnectAll、createGattCallback
     */
    fun connect(deviceAddress: String): Int {
        // Return codes: 0 means no connection was started (missing permission, Bluetooth off or an
        // error), 1 means the address is already CONNECTING or CONNECTED, and 2 means connectGatt
        // was called for a new link.
        if (!checkConnectPermission()) {
            requestPermission()
            return 0 // 权限不足
        }

        if (!isBluetoothEnabled()) {
            callback?.onBluetoothDisabled()
            return 0 // 蓝牙未启用
        }

        // 检查设备状态
        val currentState = deviceConnectionStates[deviceAddress] ?: ConnectionState.DISCONNECTED
        // This reads the state map, not the live link, so an address marked CONNECTED keeps
        // returning 1 until disconnect or disconnectAll resets it.
        when (currentState) {
            ConnectionState.CONNECTING -> {
                Log.d(TAG, "设备 $deviceAddress 正在连接中，忽略重复请求")
                return 1 // 已在连接中（成功）
            }
            ConnectionState.CONNECTED -> {
                Log.d(TAG, "设备 $deviceAddress 已连接，无需重复连接")
                return 1 // 已连接（成功）
            }
            ConnectionState.DISCONNECTED -> { /* 可以继续连接 */ }
        }

        // 标记为连接中
        deviceConnectionStates[deviceAddress] = ConnectionState.CONNECTING

        // The outer try covers getRemoteDevice, which throws for a malformed address, and the
        // inner try covers connectGatt; both reset the state to DISCONNECTED so a later connect is
        // not ignored as CONNECTING.
        try {
            val device = bluetoothAdapter?.getRemoteDevice(deviceAddress) ?: return 0

            // The map can read DISCONNECTED while a GATT for this address is still live, so that
            // old link is torn down before a new one is opened.
            if (isDeviceConnected(deviceAddress)) {
                disconnect(deviceAddress)
            }

            // The callback is stored per address next to the GATT, so disconnect removes both
            // together.
            val gattCallback = gattCallbackFor(deviceAddress)
            deviceGattCallbacks[deviceAddress] = gattCallback

            try {
                // With MAX_CONNECT_SIZE at 2, a third connect first disconnects whichever key the
                // map's key iteration yields first; disconnect removes that entry later, on a
                // coroutine.
                if (connectedDevices.size >= MAX_CONNECT_SIZE) {
                    connectedDevices.keys.first().let { earliestDeviceMac ->
                        disconnect(earliestDeviceMac)
                    }
                }

                // From API 31 the LE transport is requested explicitly, and older versions use the
                // overload without a transport argument; autoConnect is false in both cases.
                val gatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                } else {
                    device.connectGatt(this, false, gattCallback)
                }

                // The GATT is stored as soon as connectGatt returns, before the link is up, and
                // isDeviceConnected keeps reporting false until the platform reports
                // STATE_CONNECTED.
                connectedDevices[deviceAddress] = gatt
                devicesData[deviceAddress] = DeviceData()
                return 2 // 成功发起连接
            } catch (e: SecurityException) {
                Log.e(TAG, "连接设备时权限错误: ${e.message}")
                requestPermission()
                deviceConnectionStates[deviceAddress] = ConnectionState.DISCONNECTED // 重置状态
                return 0 // 失败
            } catch (e: Exception) {
                Log.e(TAG, "连接设备失败: ${e.message}")
                deviceConnectionStates[deviceAddress] = ConnectionState.DISCONNECTED // 重置状态
                return 0 // 失败
            }
        } catch (e: Exception) {
            deviceConnectionStates[deviceAddress] = ConnectionState.DISCONNECTED // 重置状态
            Log.e(TAG, "getRemoteDevice连接设备失败: ${e.message}")
            return 0 // 失败
        }
    }

    // GATT回调
    private fun gattCallbackFor(deviceAddress: String): BluetoothGattCallback {
        return createGattCallback(deviceAddress)
    }

    /**
     * 通知回调
     */
    internal fun broadcastDeviceFound(device: BluetoothDevice) {
        // device.name sits inside the try because reading it can throw SecurityException on API
        // 31+ when BLUETOOTH_CONNECT is missing; a null name falls back to a fixed label.
        try {
            val deviceName = device.name ?: "未知设备"
            Log.e(TAG, "发现设备: $deviceName，${device.address}")
            callback?.onDeviceFound(deviceName, device.address)
        } catch (e: SecurityException) {
            Log.e(TAG, "广播设备发现时权限错误: ${e.message}")
            requestPermission()
        }
    }

    internal fun broadcastDataUpdate(deviceAddress: String, characteristic: BluetoothGattCharacteristic) {
        if (characteristic.uuid == NOTIFY_CHARACTERISTIC_UUID) {
            val data = characteristic.value
            Log.d(TAG, "${deviceAddress}收到单次通知（长度=${data?.size ?: 0}）: ${data?.let { toHexString(it) }}")

            if (data == null) return // 空数据直接返回

            // getOrPut creates a DeviceData when a notification arrives for an address that has
            // none, for example after disconnect has removed it.
            val deviceData = devicesData.getOrPut(deviceAddress) { DeviceData() }
            processReceivedData(deviceAddress, deviceData, data)
        }
    }

    /**
     * Appends the notification to the device's buffer, then pulls out up to MAX_PARSE_COUNT
     * complete frames; a frame split across notifications stays buffered until the rest arrives,
     * and several frames in one notification come out one by one.
     */
    private fun processReceivedData(deviceAddress: String, deviceData: DeviceData, data: ByteArray) {
        val buffer = deviceData.receiveBuffer
        try {
            // 检查是否超过缓冲区最大容量（避免内存溢出）
            if (buffer.size + data.size > 1024) { // 限制最大缓冲区为1024字节
                // Example: 1000 buffered bytes plus a 30-byte notification makes 1030, which is
                // over 1024, so the old 1000 bytes are dropped and only the new 30 are kept.
                Log.w(TAG, "设备${deviceAddress} 缓冲区即将溢出，清理历史数据")
                buffer.clear()
            }

            // 添加数据到缓冲区
            buffer.addAll(data.toList())

        } catch (e: Exception) {
            Log.e(TAG, "设备${deviceAddress} 添加数据到缓冲区异常：${e.message}", e)
            buffer.clear() // 异常时清空缓冲区，避免数据错乱
            return
        }

        // 循环解析数据（处理拆包和粘包）
        var parseCount = 0
        while (parseCount < MAX_PARSE_COUNT) {
            // A null result means no complete frame is available yet, which ends parsing for this
            // notification.
            val frameData = extractCompleteFrame(deviceData) ?: break

            // The frame has already been removed from the buffer whether or not its checksum
            // matches, so a bad frame is never returned twice.
            if (verifyChecksum(frameData)) {
                // 校验通过，提取有效数据
                Log.d(TAG, "设备${deviceAddress} 解析到有效帧: ${toHexString(frameData)}")
                // The whole frame is passed on, header and checksum included, not just the
                // payload.
                callback?.onDataAvailable(deviceAddress, frameData)
            } else {
                val error = "帧校验失败: ${toHexString(frameData)}"
                Log.e(TAG, "设备${deviceAddress} $error")
                // A bad checksum clears the remaining buffer only when more than
                // INVALID_DATA_THRESHOLD bytes are left after the frame.
                if (buffer.size > INVALID_DATA_THRESHOLD) {
                    Log.w(TAG, "设备${deviceAddress} 清理校验失败的缓冲区")
                    buffer.clear()
                }
            }
            parseCount++
        }
    }

    /**
     * 提取完整帧（含长度校验、有效帧头校验和数据体长度校验）
     * @param deviceData 设备数据存储容器（含接收缓冲区、MTU等配置）
     * @return 提取成功的完整帧（含帧头和校验和），若数据不完整或无效则返回null
     */
    private fun extractCompleteFrame(deviceData: DeviceData): ByteArray? {
        // Steps: require 5 bytes, skip ahead to the first header plus version, read the length
        // byte, reject a length over the MTU budget by dropping one byte and searching again, then
        // cut out the frame once all of its bytes have arrived.
        val buffer = deviceData.receiveBuffer
        // A synchronized list guards its own methods with the list itself as the lock, so locking
        // on it here keeps subList and the multi-step edits below from interleaving with addAll in
        // processReceivedData.
        synchronized(buffer) { // 线程安全：确保缓冲区操作原子性
            var currentBufferSize = buffer.size // 缓存当前缓冲区大小，避免多次调用size

            // 尝试次数限制（防止因异常数据导致无限循环）
            val maxRetry = 5
            // At most five bad length bytes are skipped in one call; after that the whole buffer
            // is cleared.
            var retryCount = 0

            // 循环处理，直到提取到有效帧或缓冲区数据不足
            while (retryCount < maxRetry) {
                // 1. 检查缓冲区是否满足最小头部长度（帧头2 + 版本1 + 命令1 + 长度1 = 5字节）
                 if (currentBufferSize < MIN_HEADER_LENGTH) {
                     Log.d(TAG, "缓冲区长度不足（$currentBufferSize < $MIN_HEADER_LENGTH），等待更多数据")
                     return null
                 }

                // 2. 查找有效帧头（单次遍历确定有效起始索引）
                val headerIndex = findValidHeaderIndex(buffer, currentBufferSize)
                // When no header is found, up to INVALID_DATA_THRESHOLD bytes are kept, because a
                // header whose start sits at the end may complete with the next notification.
                if (headerIndex == -1) {
                    // 无有效帧头：若缓冲区长度超过阈值（避免极端情况），清空缓冲区
                    if (currentBufferSize > INVALID_DATA_THRESHOLD) {
                        Log.w(TAG, "未找到有效帧头，清理缓冲区（长度=$currentBufferSize）")
                        buffer.clear()
                    }
                    return null
                }

                // 3. 丢弃无效数据（帧头之前的字节）
                if (headerIndex > 0) {
                    Log.d(TAG, "移除帧头前无效数据（长度=$headerIndex）")
                    // Clearing the subList removes the leading bytes in place; the header then
                    // sits at index 0, which the reads below assume.
                    buffer.subList(0, headerIndex).clear()
                    currentBufferSize = buffer.size // 更新缓冲区大小

                    // 重新检查长度（可能移除无效数据后不足最小帧长度）
                    if (currentBufferSize < MIN_HEADER_LENGTH) {
                        Log.d(TAG, "移除无效数据后长度不足，等待更多数据")
                        return null
                    }
                }

                // 4. 读取数据体长度（索引为4，0-based）
                // 帧头(0-1) + 版本(2) + 命令(3) → 数据体长度在索引4
                val dataLengthIndex = 4
                // Masking makes a length byte of 0xC8 read as 200 instead of -56.
                val dataLength = buffer[dataLengthIndex].toInt() and 0xFF // 转为无符号值（避免负数）

                // 5. 校验数据体长度是否超过MTU（MTU即最大传输单元，包含所有字段总长度）
                // 计算：MTU - 帧头(2) - 版本(1) - 命令(1) - 体长度(1) - 校验和(1) = MTU - 6
                val maxAllowedDataLength = deviceData.mtu - (MIN_HEADER_LENGTH + CHECKSUM_LENGTH)
                // With the default mtu of 512 the limit is 506, which is above the largest value a
                // length byte holds (255), so this branch applies only when mtu is below 261.
                if (dataLength > maxAllowedDataLength) {
                    // 数据体长度异常：清理当前无效帧头，重新查找
                    buffer.removeAt(0) // 删除第一个字节（可能是无效帧头）
                    // Dropping only the first byte lets the next pass find a header that starts
                    // inside the rejected one.
                    currentBufferSize = buffer.size
                    Log.e(TAG, "数据体长度异常：dataLength=$dataLength（最大允许=$maxAllowedDataLength），删除当前帧头，重试次数=${retryCount + 1}")
                    retryCount++
                    continue
                }

                // 6. 计算完整帧长度（帧头(2) + 版本(1) + 命令(1) + 体长度(1) + 数据体(L) + 校验和(1)）
                val fullFrameLength = MIN_HEADER_LENGTH + dataLength + CHECKSUM_LENGTH
                // Example: a length byte of 10 needs 5 + 10 + 1 = 16 bytes; with 12 buffered, the
                // bytes stay where they are and null is returned.
                if (fullFrameLength > currentBufferSize) {
                    // 数据不完整：等待更多数据
                    Log.d(TAG, "帧不完整（需要$fullFrameLength，当前$currentBufferSize），等待更多数据")
                    return null
                }

                // 7. 提取完整帧（从头部到完整帧长度）
                val frameData = buffer.subList(0, fullFrameLength).toByteArray()
                // The copy is taken before the range is cleared, so the returned array does not
                // depend on the buffer.
                buffer.subList(0, fullFrameLength).clear() // 从缓冲区移除已提取的帧

                return frameData // 返回提取到的完整帧
            }

            // 超过最大重试次数：清空缓冲区，避免无限循环
            Log.e(TAG, "重试${maxRetry} 次仍无效，清理缓冲区")
            buffer.clear()
            return null
        }
    }

    /**
     * Returns the first index holding both header bytes followed by the version, or -1. The search
     * stops at bufferSize - 5 so that any match leaves room for the command and length bytes; with
     * 7 bytes, for example, only indexes 0 to 2 are tried.
     */
    private fun findValidHeaderIndex(buffer: List<Byte>, bufferSize: Int): Int {
        // 最大遍历边界（确保帧头+至少3个后续字节，避免越界）
        val maxSearchIndex = bufferSize - 5

        for (i in 0..maxSearchIndex) {
            // 匹配两个帧头 + 版本号（快速过滤无效位置）
            if (buffer[i] == FRAME_HEADER_1 &&
                buffer[i + 1] == FRAME_HEADER_2 &&
                buffer[i + 2] == PROTOCOL_VERSION) {
                return i
            }
        }
        return -1
    }

    /**
     * 校验和计算
     * @param frameData 从帧头到帧尾的完整帧数据（包含帧头1-2、协议版本3、命令功能码4、数据体长度5、校验和末尾）
     * @return 校验是否通过（true=校验和正确，false=校验和错误）
     */
    private fun verifyChecksum(frameData: ByteArray): Boolean {
        // 基本数据长度校验（防止无效数据）
        val totalLength = frameData.size
        // Six bytes is a frame with an empty payload; anything shorter has no room for a checksum.
        if (totalLength < 6) { // 最小帧长度：帧头1-2(2字节) + 版本(1) + 命令(1) + 长度(1) + 校验和(1)
            Log.e(TAG, "校验失败：帧长度不足（${frameData.size}）")
            return false
        }

        // 计算校验和：从帧头1到数据体末尾的所有字节累加和 % 256
        var calculatedChecksum = 0
        // This is the same sum as in buildCommand: every byte except the last, read as unsigned.
        for (i in 0 until frameData.size - 1) {
            calculatedChecksum += (frameData[i].toInt() and 0xFF) // 转为无符号值
        }
        calculatedChecksum %= 256 // 取模256

        // 对比计算的校验和与帧尾的校验和
        val receivedChecksum = frameData.last() // 帧尾为校验和（最后1个字节）
        // Both values are compared as signed bytes; a remainder of 113 becomes 0x71, and a
        // remainder of 200 becomes -56, which matches a received 0xC8.
        if (calculatedChecksum.toByte() != receivedChecksum) {
            Log.e(TAG, "校验和不匹配：计算值=0x${calculatedChecksum.toByte().toHex()}，帧值=0x${receivedChecksum.toHex()}")
        }

        return calculatedChecksum.toByte() == receivedChecksum
    }

    /**
     * Returns at once: the state becomes DISCONNECTED immediately, so a following connect is not
     * ignored, while the GATT teardown and map cleanup run later on serviceScope.
     */
    fun disconnect(deviceAddress: String) {
        // 更新连接状态为已断开
        deviceConnectionStates[deviceAddress] = ConnectionState.DISCONNECTED
        // The GATT is taken now: a connect made before the cleanup below runs keeps its own entries.
        val gatt = connectedDevices[deviceAddress]

        serviceScope.launch {
            // Cleanup sits in finally so the maps are emptied even when DisconnectGattAction throws.
            try {
                // DisconnectGattAction is built and invoked on the main thread with the GATT
                // captured above, which is null if nothing was stored for this address.
                withContext(Dispatchers.Main) {
                    DisconnectGattAction(this@BluetoothLeService, deviceAddress, gatt)()
                }
            } catch (e: SecurityException) {
                Log.e(TAG, "断开连接时权限错误: ${e.message}")
            } catch (e: Exception) {
                Log.e(TAG, "断开连接失败: ${e.message}")
            } finally {
                // When no GATT existed and none has been added since, both sides are null, and the
                // per-address entries are still cleared.
                if (connectedDevices[deviceAddress] === gatt) {
                    // 移除设备
                    connectedDevices.remove(deviceAddress)
                    deviceGattCallbacks.remove(deviceAddress)
                    // 清理数据
                    devicesData[deviceAddress]?.receiveBuffer?.clear()
                    devicesData[deviceAddress]?.writeQueue?.clear()
                    devicesData.remove(deviceAddress)
                }
            }
        }
    }

    /**
     * 特殊处理，服务销毁，断开所有连接
     */
    fun disconnectAll() {
        // Unlike disconnect, this runs synchronously on the caller's thread, and an error on one
        // GATT is logged without stopping the loop; onDestroy relies on this because it cancels
        // serviceScope right afterwards.
        connectedDevices.values.forEach { gatt ->
            try {
                gatt.disconnect()
                gatt.close()
            } catch (e: SecurityException) {
                Log.e(TAG, "断开连接时权限错误: ${e.message}")
            } catch (e: Exception) {
                Log.e(TAG, "断开连接失败: ${e.message}")
            }
        }

        // 移除设备
        connectedDevices.clear()
        // All four maps are emptied here, including the state map, which disconnect sets to
        // DISCONNECTED but never removes from.
        deviceGattCallbacks.clear()

        // 清理数据
        devicesData.clear()

        // 重置连接状态
        deviceConnectionStates.clear()
    }

    /**
     * writeData、processWriteQueue、onWriteFailed、clearSend、getPreferredWriteType
     */
    fun writeData(deviceAddress: String, data: ByteArray, resend: Boolean = false) {
        // Missing permission, no live link or no DeviceData each return silently, with nothing
        // queued and no callback invoked.
        if (!checkConnectPermission()) {
            return
        }
        if (!isDeviceConnected(deviceAddress)) {
            return
        }

        val deviceData = devicesData[deviceAddress] ?: return
        // Three bytes of each write are taken by protocol overhead, so mtu 512 allows 509 data
        // bytes per write and mtu 23 allows 20.
        val maxWriteSize = deviceData.mtu - 3
        if (maxWriteSize <= 0) {
            Log.e(TAG, "无效的MTU值: ${deviceData.mtu}")
            return
        }
        val writeQueue = deviceData.writeQueue        //获取写入到ble数据的队列

        // 拆分数据或直接加入队列
        if (data.size > maxWriteSize) {
            Log.d(TAG, "数据长度(${data.size})超过MTU($maxWriteSize)，进行分片处理")
            // Example: 1200 bytes at mtu 512 become chunks of 509, 509 and 182 bytes, queued in
            // order with the same resend flag and no callback.
            data.toList().chunked(maxWriteSize).forEach {
                writeQueue.add(
                    WriteRequest(
                        data = it.toByteArray(),
                        errResend = resend
                    )
                )
            }
        } else {
            writeQueue.add(
                WriteRequest(
                    data = data,
                    errResend = resend
                )
            )
        }

        // 未在发送中时启动处理
        if (!deviceData.isWriting) {
            // processWriteQueue sends only the head of the queue; the remaining chunks wait for a
            // later processWriteQueue call.
            processWriteQueue(deviceAddress)
        }
    }

    internal fun processWriteQueue(deviceAddress: String) {
        if (!checkConnectPermission()) return
        if (!isDeviceConnected(deviceAddress)) return

        val deviceData = devicesData[deviceAddress] ?: return
        // isWriting lets only one write run per device at a time; this method resets the flag only
        // on the failure paths below.
        if (deviceData.isWriting || deviceData.writeQueue.isEmpty()) return

        // The request is removed from the queue before the write is tried, so on failure it goes
        // to onWriteFailed instead of staying queued.
        val request = deviceData.writeQueue.poll() ?: return
        val data = request.data

        serviceScope.launch {
            try {
                // The GATT is looked up again inside the coroutine, so if disconnect removed it in
                // the meantime, the request fails instead of being written.
                connectedDevices[deviceAddress]?.let { gatt ->
                    withContext(Dispatchers.Main) {
                        writeCharacteristicOrFail(gatt, data, deviceData, deviceAddress, request)
                    }
                } ?: run {
                    deviceData.isWriting = false
                    onWriteFailed(deviceAddress, request)
                }
            } catch (e: Exception) {
                deviceData.isWriting = false
                onWriteFailed(deviceAddress, request)
                Log.e(TAG, "发送异常: ${e.message}")
            }
        }
    }

    /**
     * The request handed in here is no longer in writeQueue; retryFailedWrite decides what happens
     * to it next.
     */
    internal fun onWriteFailed(deviceAddress: String, request: WriteRequest) {
        // The sender's callback gets false immediately; retryFailedWrite runs afterwards on the
        // coroutine.
        request.callback?.invoke(false)
        serviceScope.launch {
            retryFailedWrite(request, deviceAddress)
        }
    }

    //清除发送队列
    fun clearSend(deviceAddress: String) {
        // Only queued chunks are dropped; a write already handed to the GATT goes ahead, and
        // isWriting is left unchanged.
        val deviceData = devicesData[deviceAddress] ?: return
        deviceData.writeQueue.clear()
    }

    /**
    选择最优写入类型
     */
    internal fun getPreferredWriteType(characteristic: BluetoothGattCharacteristic): Int {
        val properties = characteristic.properties
        // Example: a characteristic with both PROPERTY_WRITE and PROPERTY_WRITE_NO_RESPONSE gets
        // WRITE_TYPE_DEFAULT; -99 is not a platform write type and marks a characteristic that
        // supports neither.
        return when {
            // 优先选择标准写入
            properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0 ->
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            // 其次选择无响应写入
            properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE != 0 ->
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            // 不支持写入
            else -> -99
        }
    }

    // 查询当前设备信息
    internal fun getDeviceStatus(deviceAddress: String) {
        serviceScope.launch {
            delay(500) // 延迟500ms
            // The link is checked again after the wait, so a connection that dropped meanwhile
            // sends nothing; otherwise the 6-byte frame A5 A5 03 24 00 71 goes through the normal
            // write queue.
            if (isDeviceConnected(deviceAddress)) {
                // 直接使用writeData发送命令，它会自动处理分片
                val data = buildCommand(CMD_DEVICE_STATUS, byteArrayOf())
                // 不重发
                writeData(deviceAddress, data, false)
            }
        }
    }

    // 设置泵参数
    fun setPumpSettings(deviceAddress: String, settings: PumpSettings) {
        // Unlike writeData, this bypasses writeQueue and isWriting and calls writePumpSettings
        // directly on the main thread; failures are only logged.
        if (!checkConnectPermission()) return
        if (!isDeviceConnected(deviceAddress)) return

        serviceScope.launch {
            try {
                connectedDevices[deviceAddress]?.let { gatt ->
                    withContext(Dispatchers.Main) {
                        writePumpSettings(gatt, settings)
                    }
                }
            } catch (e: SecurityException) {
                Log.e(TAG, "设置参数时权限错误: ${e.message}")
                requestPermission()
            } catch (e: Exception) {
                //不需要通知UI
                Log.e(TAG, "设置参数失败: ${e.message}")
            }
        }
    }

    /**
     * getDeviceConnectionStates、isDeviceConnected、getConnectedDevices
     */
    /**
     * 获取设备连接状态
     * @param deviceAddress 设备MAC地址
     * @return ConnectionState 连接状态
     */
    fun getDeviceConnectionStates(deviceAddress: String): ConnectionState {
        // A GATT that the platform reports as STATE_CONNECTED wins; otherwise the map value is
        // returned, so an address in the middle of connecting reads CONNECTING.
        return try {
            // 优先通过BluetoothGatt实例检查实际连接状态
            val isGattConnected = connectedDevices[deviceAddress]?.let {
                bluetoothManager.getConnectionState(it.device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
            } ?: false

            // 如果实例连接正常，直接返回CONNECTED
            if (isGattConnected) {
                ConnectionState.CONNECTED
            } else {
                // 若实例不存在或连接异常，再从状态映射表查询
                deviceConnectionStates[deviceAddress] ?: ConnectionState.DISCONNECTED
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "检查连接状态时权限错误: ${e.message}")
            requestPermission()
            deviceConnectionStates[deviceAddress] ?: ConnectionState.DISCONNECTED
        }
    }

    /**
     * 检查设备是否已连接
     * @param deviceAddress 设备MAC地址
     * @return Boolean 是否已连接
     */
    fun isDeviceConnected(deviceAddress: String): Boolean {
        // Asks the platform for the real link state of the stored GATT's device, so a GATT that is
        // still connecting or has dropped counts as not connected.
        return try {
            // 优先检查是否有有效的GATT实例
            connectedDevices[deviceAddress]?.let {
                // 验证实例是否真的连接正常
                bluetoothManager.getConnectionState(it.device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
            } ?: false // 没有实例则视为未连接
        } catch (e: SecurityException) {
            Log.e(TAG, "检查连接状态时权限错误: ${e.message}")
            requestPermission()
            false // 权限错误时默认视为未连接
        }
    }

    // 获取所有已连接的设备MAC地址
    fun getConnectedDevices(): List<String> {
        // Keys are added as soon as connectGatt is called, so this list includes links still being
        // set up as well as live ones.
        return connectedDevices.keys.toList()
    }

    /**
     * 判断蓝牙是否启用
     */
    private fun isBluetoothEnabled(): Boolean {
        return bluetoothAdapter?.isEnabled == true
    }

    /**
     * 权限检查
     */
    private fun checkScanPermission(): Boolean {
        // From API 31, scanning needs BLUETOOTH_SCAN; earlier versions need fine location
        // permission to receive BLE scan results.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 权限检查
     */
    private fun checkConnectPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Before API 31, connecting needs no runtime permission, so this check always passes
            // there.
            true
        }
    }

    /**
     * toHexString、bytesToNoColonMacString、bytesToMacString、toHex、requestPermission
     */
    private fun bytesToMacString(bytes: ByteArray?):String{
        var str = ""
        // Any input other than exactly six bytes gives an empty string; the six bytes 01 to 06
        // give 01:02:03:04:05:06.
        if(bytes != null && bytes.size == 6){
            val sb = StringBuilder()
            for (i in bytes.indices) {
                sb.append(String.format("%02X", bytes[i]))
                if (i < bytes.size - 1) {
                    sb.append(":")
                }
            }
            str = sb.toString()
        }
        return str
    }

    private fun bytesToNoColonMacString(bytes: ByteArray?):String{
        var str = ""
        if(bytes != null && bytes.size == 6){
            val sb = StringBuilder()
            for (i in bytes.indices) {
                sb.append(String.format("%02X", bytes[i]))
                if (i < bytes.size - 1) {
                    sb.append(":")
                }
            }
            str = sb.toString()
        }
        return str
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    internal fun toHexString(bytes: ByteArray): String =
        bytes.joinToString(" ") { b -> "%02X".format(b) }
    private fun Byte.toHex(): String = "%02X".format(this)

    /**
     * 权限不足，通知ui层处理
     */
    private fun requestPermission() {
        // Does nothing when no callback is registered, so a permission problem before
        // registerCallback is not reported anywhere.
        callback?.onPermissionRequired()
    }

    /**
     * 服务销毁时释放资源
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.w(TAG, "服务销毁，清理资源")
        // stopScan's coroutine would be cancelled with serviceScope below, so the scan stops here.
        if (scanning) try { stopScanNow() } catch (e: SecurityException) { Log.e(TAG, "停止扫描时权限错误: ${e.message}") }
        // If scanning is still true, stopScan resets it; the coroutine it launches is cancelled
        // below along with serviceScope.
        stopScan()
        // This runs before serviceScope is cancelled and works synchronously, so every stored GATT
        // is closed even though any pending disconnect coroutines are dropped.
        disconnectAll()
        // 取消所有协程任务
        serviceScope.cancel()
        // 清除回调引用
        callback = null
    }

    /**
     * 如果服务可以随整个App存活，
     * 就在onStartCommand方法中返回Service.START_STICKY或
     * Service.START_REDELIVER_INTENT，
     * 如果是耗时但必须在特定Activity执行，
     * 可以returnService.START_NOT_STICKY
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after killing it; in that case
        // onStartCommand receives a null intent.
        return START_STICKY
    }


}
