/*
 * Singleton that starts, binds, unbinds and stops BluetoothLeService through the application
 * context, and relays the service's events to assignable function properties. Binding goes through
 * serviceConnection: on connect it stores the service instance, resets the retry counter, calls
 * onServiceConnectedSuccess and then registers an adapter that forwards each service callback to
 * the matching property. The fields serviceBound, bindCount and bindRetryCount are shared by the
 * start, bind, unbind and stop methods and by the connection callbacks. A failed bindService
 * schedules up to three retries 500 ms apart. The Bluetooth operations delegate to the bound
 * service and do nothing, or return defaults, while it is null.
 */
package com.rentelio.becare.mgr

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log

import com.rentelio.becare.service.BluetoothLeService
import com.rentelio.becare.service.BluetoothLeServiceCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 蓝牙服务管理类
 * 用于集中管理蓝牙服务的启动、绑定和停止
 */
class BluetoothLeServiceMgr private constructor(context: Context) {
    private val mTag = "###!!!BluetoothLeServiceMgr"
    // 使用 ApplicationContext
    private val appContext: Context = context.applicationContext
    /**
     * Null until onServiceConnected; cleared on disconnect, on binding death and after a
     * successful unbind, and every Bluetooth operation null-checks it.
     */
    private var bluetoothService: BluetoothLeService? = null
    /**
     * Set true as soon as bindService returns true, before the connection callback arrives, so it
     * also means "bind requested"; it stops startAndBindService and bindService from binding
     * twice.
     */
    private var serviceBound = false
    /**
     * Incremented by each startAndBindService call and each bind done by bindService;
     * unbindService only really unbinds once it falls to zero or below, e.g. two starts followed
     * by one unbind leave 1 and stay bound.
     */
    private var bindCount = 0 // 记录绑定次数
    /**
     * Reset to 0 on a successful connection and after giving up, so each new failure run gets the
     * full MAX_RETRIES attempts.
     */
    private var bindRetryCount = 0 // 记录重试次数
    private val MAX_RETRIES = 3 // 最大重试次数
    /**
     * Main dispatcher, so retries run on the main thread. stopService cancels the retries pending
     * in this scope; the scope stays usable for the retries of a later start.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob()) // 协程作用域

    // 单例实现
    companion object {
        @Volatile
        private var instance: BluetoothLeServiceMgr? = null

        // Stores only the application context, so an Activity passed in is not retained; the
        // argument is ignored once the instance exists.
        fun getInstance(context: Context): BluetoothLeServiceMgr {
            return instance ?: synchronized(this) {
                instance ?: BluetoothLeServiceMgr(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * These properties are read when each event fires, so they can be reassigned at any time; a
     * null property drops that event.
     */
    var onDataAvailable: ((deviceAddress: String, frameData: ByteArray)->Unit)? = null
    var onDeviceFound: ((deviceName: String, deviceAddress: String)->Unit)? = null
    var onDeviceConnected: ((deviceAddress: String)->Unit)? = null
    var onDeviceDisconnected: ((deviceAddress: String)->Unit)? = null
    var onServicesDiscovered: ((deviceAddress: String)->Unit)? = null
    var onServiceConnectedSuccess: (()->Unit)? = null
    var onPermissionRequired: (()->Unit)? = null
    var onBluetoothEnableRequired: (()->Unit)? = null
    var onBluetoothScanFailed: ((errorCode: Int)->Unit)? = null
    
    /**
     * 服务连接：绑定成功后注册服务回调
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            // Assumes the binder is the service's in-process LocalBinder, which hands back the
            // service object directly.
            val binder = service as BluetoothLeService.LocalBinder
            bluetoothService = binder.getService()
            serviceBound = true
            bindRetryCount = 0 // 重置重试计数
            // Invoked before registerCallback, so this listener runs before any service event is
            // forwarded.
            onServiceConnectedSuccess?.invoke()
            bluetoothService?.registerCallback(object: BluetoothLeServiceCallback {
                override fun onDataAvailable(deviceAddress: String, frameData: ByteArray) {
                    this@BluetoothLeServiceMgr.onDataAvailable?.invoke(deviceAddress, frameData)
                }
                override fun onDeviceFound(deviceName: String?, deviceAddress: String) {
                    // A null device name is passed on as an empty string.
                    this@BluetoothLeServiceMgr.onDeviceFound?.invoke(deviceName.orEmpty(), deviceAddress)
                }
                override fun onGattConnected(deviceAddress: String) {
                    this@BluetoothLeServiceMgr.onDeviceConnected?.invoke(deviceAddress)
                }
                override fun onGattDisconnected(deviceAddress: String) {
                    this@BluetoothLeServiceMgr.onDeviceDisconnected?.invoke(deviceAddress)
                }
                override fun onGattServicesDiscovered(deviceAddress: String) {
                    this@BluetoothLeServiceMgr.onServicesDiscovered?.invoke(deviceAddress)
                }
                // The device address is dropped; listeners only learn that a permission is needed.
                override fun onPermissionRequired(deviceAddress: String?) {
                    this@BluetoothLeServiceMgr.onPermissionRequired?.invoke()
                }
                override fun onBluetoothDisabled() {
                    this@BluetoothLeServiceMgr.onBluetoothEnableRequired?.invoke()
                }
                override fun onScanFailed(errorCode: Int) {
                    this@BluetoothLeServiceMgr.onBluetoothScanFailed?.invoke(errorCode)
                }
                // Reconnect failures are not forwarded to any property.
                override fun onReconnectFailed(deviceAddress: String) {
                }
            })
            Log.i(mTag, "Service connected successfully")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // bindCount is left unchanged here; only the bound flag and the service reference are
            // cleared.
            serviceBound = false
            bluetoothService = null
            Log.w(mTag, "Service disconnected")
        }

        override fun onBindingDied(name: ComponentName?) {
            serviceBound = false
            bluetoothService = null
            Log.e(mTag, "Service binding died, attempting to rebind")
            // serviceBound is now false, so this starts a full start-and-bind again and also
            // increments bindCount.
            startAndBindService() // 重新绑定服务
        }
    }

    /**
     * 启动并绑定蓝牙服务
     */
    fun startAndBindService() {
        // When a bind is already in place or pending, only bindCount is increased.
        if (!serviceBound) {
            val serviceIntent = Intent(appContext, BluetoothLeService::class.java)
            // 启动服务
            appContext.startService(serviceIntent)
            // 绑定服务
            if (appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                Log.d(mTag, "Service binding initiated")
                serviceBound = true
            } else {
                // A false return means the system could not bind, so the connection callback will
                // not come and a retry is scheduled instead.
                startBindRetry() // 启动重试机制
            }
        }
        // Counted on every call, including retries: one failed call followed by a successful retry
        // leaves bindCount at 2.
        bindCount++
        Log.d(mTag, "开始和绑定服务 Current bind count: $bindCount")
    }

    // 启动重试机制
    private fun startBindRetry() {
        // Pre-increment gives retries 1, 2 and 3; the fourth consecutive failure makes it 4, which
        // exceeds MAX_RETRIES, so the counter resets and no retry is scheduled.
        if (++bindRetryCount <= MAX_RETRIES) {
            Log.w(mTag, "Service binding failed, retry $bindRetryCount/$MAX_RETRIES")
            scope.launch {
                // Runs on the main thread; stopService cancels the retry while it waits here.
                delay(500) // 延迟 500ms
                startAndBindService()
            }
        } else {
            bindRetryCount = 0
            Log.e(mTag, "Service binding failed after max retries")
        }
    }

    /**
     * 绑定已在运行的蓝牙服务
     */
    fun bindService() {
        // Only binds to a service that is already running: it neither starts it nor retries, and
        // it marks the service as bound whatever bindService returns.
        if (!serviceBound && isServiceRunning()) {
            val serviceIntent = Intent(appContext, BluetoothLeService::class.java)
            appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            serviceBound = true
            bindCount++
            Log.d(mTag, "Bound to existing service instance, bind count: $bindCount")
        }
    }

    /**
     * 解绑蓝牙服务
     */
    fun unbindService() {
        // Decremented on every call, so it can go below zero; the <= 0 test still lets the unbind
        // happen in that case.
        bindCount--
        Log.d(mTag, "Unbind service, current bind count: $bindCount")
        if (bindCount <= 0 && serviceBound) {
            try {
                // Throws IllegalArgumentException when this connection is not registered; the
                // catch only logs it, leaving serviceBound and bluetoothService unchanged.
                appContext.unbindService(serviceConnection)
                serviceBound = false
                bluetoothService = null
                Log.d(mTag, "Service unbound successfully")
            } catch (e: IllegalArgumentException) {
                Log.e(mTag, "Error unbinding service: ${e.message}", e)
            }
        }
    }

    /**
     * 停止并解绑蓝牙服务
     */
    fun stopService() {
        // Unbinds first; while other binds keep bindCount above zero the connection stays, and
        // Android does not destroy a bound service on stopService until its last client unbinds.
        unbindService()
        val serviceIntent = Intent(appContext, BluetoothLeService::class.java)
        appContext.stopService(serviceIntent)
        Log.d(mTag, "Service stopped")
        scope.coroutineContext.cancelChildren() // 取消协程
    }

    /**
     * 检查服务是否已绑定
     */
    fun isServiceBound() = serviceBound

    /**
     * 检查服务是否在运行
     * 通过查询正在运行的服务列表来判断服务是否存在
     */
    fun isServiceRunning(): Boolean {
        try {
            val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // On newer Android versions this list holds only the caller's own services, which is
            // enough because the class checked belongs to this app; any exception is treated as
            // not running.
            return activityManager.getRunningServices(Integer.MAX_VALUE)
                .any { service -> service.service.className == BluetoothLeService::class.java.name }
        } catch (e: Exception) {
            Log.e(mTag, "Error checking service status", e)
            return false
        }
    }

    //==================== 蓝牙操作 ====================//
    /**
     * 启动设备扫描
     * @param millis 扫描持续时间
     */
    fun startScan(millis: Long = 10000L) {
        // No-op until the service is connected; the default scan lasts 10000 ms.
        bluetoothService?.startScan(millis)
    }

    /**
     * 停止设备扫描
     */
    fun stopScan() {
        bluetoothService?.stopScan()
    }

    /**
     * 连接设备
     * @param deviceAddress 设备地址
     * @return Int 连接状态
     */
    fun connectToDevice(deviceAddress: String): Int {
        // Returns 0 when no service is connected; otherwise the service's result is passed
        // through.
        return bluetoothService?.connect(deviceAddress)?: 0
    }

    /**
     * 断开设备连接
     * @param deviceAddress 设备地址
     */
    fun disconnectFromDevice(deviceAddress: String) {
        bluetoothService?.disconnect(deviceAddress)
    }

    /**
     * 断开所有设备连接
     */
    fun disconnectAll() {
        bluetoothService?.disconnectAll()
    }

    /**
     * 检查设备是否已连接
     * @param deviceAddress 设备地址
     * @return Boolean 是否已连接
     */
    fun isDeviceConnected(deviceAddress: String): Boolean {
        return bluetoothService?.isDeviceConnected(deviceAddress)?: false
    }

    /**
     * 获取设备连接状态
     * @param deviceAddress 设备地址
     * @return ConnectionState 设备连接状态
     */
    fun getDeviceConnectionStates(deviceAddress: String): BluetoothLeService.ConnectionState {
        // Reports DISCONNECTED when no service is connected, not only when the device itself is
        // disconnected.
        return bluetoothService?.getDeviceConnectionStates(deviceAddress)?: BluetoothLeService.ConnectionState.DISCONNECTED
    }

    /**
     * 向设备写入数据
     * @param deviceAddress 设备地址
     * @param data 数据
     * @param resend 是否重发
     */
    fun writeData(deviceAddress: String, data: ByteArray, resend: Boolean = false): Unit? {
        // Returns null when no service is connected and Unit otherwise, so callers can tell
        // whether the write was passed on.
        return bluetoothService?.writeData(deviceAddress, data, resend)
    }

    /**
     * 清除指定设备的发送数据包
     * @param deviceAddress 设备地址
     */
    fun clearSend(deviceAddress: String): Unit? {
        return bluetoothService?.clearSend(deviceAddress)
    }
}
