/*
 * Drives BluetoothLeServiceMgr from process-wide foreground and background changes by observing
 * ProcessLifecycleOwner. ON_START starts and binds the service on first launch. On a return from
 * background it starts the service again, unless background running is allowed and the service is
 * still running. ON_STOP marks the app as in background and stops the service unless background
 * running is allowed, and ON_DESTROY always stops it. The isAppInBackground flag carries state
 * from ON_STOP to the next ON_START, and allowBackgroundService is read at each event, so the
 * setter can be called at any time.
 */
package com.rentelio.becare.mgr

import android.app.Application
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * 用于监听应用生命周期变化并管理 BluetoothLeService 的生命周期
 * - 应用在前台时启动并绑定服务
 * - 应用切换到后台且不允许后台运行时停止服务
 * - 应用返回前台时确保服务已启动
 * - 应用即将销毁时确保清理服务
 */
class AppLifecycleObserver private constructor(application: Application) : LifecycleEventObserver {
    private val mTag = "###!!!AppLifecycleObserver"
    private val serviceManager = BluetoothLeServiceMgr.getInstance(application.applicationContext)
    /**
     * Starts false, so the first ON_START takes the first-launch branch; only ON_STOP sets it and
     * only the following ON_START clears it.
     */
    private var isAppInBackground = false
    /**
     * Read at every ON_START and ON_STOP, so a change takes effect at the next transition, not
     * immediately.
     */
    private var allowBackgroundService = true
    companion object {
        
        // 单例
        @Volatile
        private var instance: AppLifecycleObserver? = null
        
        /**
         * Double-checked locking: init runs inside the lock before the instance is published, so
         * the observer is registered with the process lifecycle at most once; the application
         * argument is ignored after the first call.
         */
        fun getInstance(application: Application): AppLifecycleObserver {
            return instance ?: synchronized(this) {
                instance ?: AppLifecycleObserver(application).also { newInstance ->
                    newInstance.init(application)
                    instance = newInstance
                }
            }
        }
    }

    fun setAllowBackgroundService(allow: Boolean) {
        allowBackgroundService = allow
    }
    
    private fun init(application: Application) {
        // A newly added observer is brought up to the lifecycle's current state, so if the process
        // is already started, ON_START is delivered right away; LifecycleRegistry requires this
        // call on the main thread.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
    
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Log.d(mTag, "Application lifecycle event: $event")
        when (event) {
            Lifecycle.Event.ON_START -> {      
                // 应用进入前台
                if (isAppInBackground) {
                    Log.d(mTag, "Application returned to foreground")
                    
                    // 如果允许后台服务运行但应用之前已在后台，检查服务状态
                    if (allowBackgroundService) {
                        // When the service is still running, nothing is called and only a log line
                        // is written; the bound state kept by the manager is left as it was.
                        if (serviceManager.isServiceRunning()) {
                            Log.d(mTag, "Re-binding to existing background service")
                        } else {
                            Log.d(mTag, "Background service not running, starting new service")
                            serviceManager.startAndBindService()
                        }
                    } else {
                        // 不允许后台服务运行时，重新启动并绑定服务
                        Log.d(mTag, "Starting service after returning from background")
                        serviceManager.startAndBindService()
                    }
                    isAppInBackground = false
                } else {
                    // 应用首次启动
                    serviceManager.startAndBindService()
                }
            }
            
            Lifecycle.Event.ON_STOP -> {
                // 检查应用是否完全在后台
                val isInBackground = !ProcessLifecycleOwner.get().lifecycle.currentState
                    .isAtLeast(Lifecycle.State.STARTED)
                
                if (isInBackground) {
                    if (allowBackgroundService) {
                        // 如果允许后台服务运行，保持服务运行
                        Log.d(mTag, "Background BLE service allowed, unbinding but keeping running")
                    } else {
                        // 如果不允许后台运行，停止服务
                        Log.d(mTag, "Stopping BLE service in background")
                        serviceManager.stopService()
                    }
                    isAppInBackground = true
                }
            }
            
            Lifecycle.Event.ON_DESTROY -> {
                Log.d(mTag, "Application process is being destroyed")
                // Stops the service whatever allowBackgroundService says.
                serviceManager.stopService()
            }
            
            else -> {
                // 其他事件，不需要特殊处理
            }
        }
    }
}
