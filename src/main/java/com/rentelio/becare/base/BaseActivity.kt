/*
 * Generic base activity that inflates a view binding from the constructor's factory, styles the
 * system bars, and then calls the initView, initData and initObserver hooks in that order. Before
 * any of that, attachBaseContext pins the font scale to 1.0 and applies the language from
 * LanguageUtil. Bluetooth permission requests go through a launcher registered as the activity is
 * built, and their results reach subclasses only through onRegisterPermissionResult. The haptic
 * helpers share one vibrator and a flag that debounces clicks for 100 ms. The binding lives from
 * onCreate until onDestroy clears it.
 */
package com.rentelio.becare.base

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsetsController

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.rentelio.becare.R
import com.rentelio.becare.util.LanguageUtil
import com.rentelio.becare.util.LoadingDialog
import com.rentelio.becare.util.ToastUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseActivity<VB : ViewBinding>(private val bindingInflater: (LayoutInflater) -> VB) : AppCompatActivity() {
    private var _binding: VB? = null
    /**
     * Throws NullPointerException before onCreate inflates the binding and after onDestroy clears
     * it.
     */
    val binding get() = _binding!!
    val mContext: AppCompatActivity get() = this

    internal var navigationFlags = false

    protected fun getNavigationFlags(): Boolean = navigationFlags

    fun setNavigationFlags(navigationFlags: Boolean) {
        this.navigationFlags = navigationFlags
    }

    // 加载对话框
    protected val loadingDialog by lazy { LoadingDialog(mContext) }
    //震动状态
    private var vibrating = false
    /**
     * 历史版本兼容
     */
    private val vibrator: Vibrator by lazy {
        // On Android 12 and later the vibrator comes from VibratorManager; older releases use the
        // deprecated vibrator service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }
    /**
     * 权限请求启动器
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        // registerForActivityResult only accepts registration before the lifecycle reaches
        // STARTED, so the launcher is registered as the activity is constructed. Every result
        // map, from either branch of requestBluetoothPermissions, goes to
        // onRegisterPermissionResult.
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions: Map<String, Boolean> ->
            onRegisterPermissionResult(permissions)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before the init hooks, because they
        // read binding.
        _binding = bindingInflater.invoke(layoutInflater)
        setContentView(binding.root)
        //默认浅色导航栏
        setupLightTheme(true)
        //默认黑色状态栏文字
        setStatusBarTextWhiteColor(true)
        // The hooks run after the content view and bar styling are in place, so initObserver can
        // rely on the views and data set up by initView and initData.
        initView()
        initData()
        initObserver()
    }

    override fun attachBaseContext(newBase: Context?) {
        // 禁止调整字体大小
        newBase?.let {
            // Builds a copy of the configuration with fontScale forced to 1.0, so the system
            // font-size setting never scales this activity's text, and wraps that context with the
            // language setting.
            val configContext = it.createConfigurationContext(
                Configuration(it.resources.configuration).apply {
                    fontScale = 1.0f
                }
            )
            super.attachBaseContext(LanguageUtil.applyLanguage(configContext))
            // Returning here matters because the base context may be attached only once, and a
            // second super call would throw.
            return
        }
        // A null context is passed through unchanged, without the font or language adjustments.
        super.attachBaseContext(newBase)
    }

    /**
     * 当前系统是否处于浅色模式
     */
    protected fun isSystemInLightTheme(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Keeps only the night bits of uiMode; for example, UI_MODE_NIGHT_YES gives false and
            // UI_MODE_NIGHT_UNDEFINED also gives false.
            val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            nightModeFlags == Configuration.UI_MODE_NIGHT_NO
        } else {
            // Below Android 10, the app's is_light_theme boolean resource decides the answer.
            resources.getBoolean(R.bool.is_light_theme)
        }
    }

    /**
     * 设置自动白天夜晚主题
     */
    protected fun setAutoTheme() {
        setupLightTheme(isSystemInLightTheme())
    }

    /**
     * 设置浅色模式
     */
    protected fun setupLightTheme(isLightTheme: Boolean) {
        // On Android 11 and later, passing the light-navigation bit as the mask changes only that
        // bit and leaves the status-bar appearance alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isLightTheme) WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var flags = window.decorView.systemUiVisibility
            flags = if (isLightTheme) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                except(flags, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            }
            window.decorView.systemUiVisibility = flags
        }else{
            // Below Android 8, nothing changes, not even the navigation bar color.
            return
        }
        // The navigation bar color follows the same light or dark choice as its icon appearance.
        window.navigationBarColor = ContextCompat.getColor(
            mContext,
            if (isLightTheme) R.color.light_navigation_bar else R.color.dark_navigation_bar
        )
    }

    /**
     * 设置状态栏文字颜色
     * @param isWhite true 时使用浅色状态栏外观（深色文字），false 时清除该外观
     */
    protected fun setStatusBarTextWhiteColor(isWhite: Boolean) {
        // Only the status-bar bit is masked, so the navigation-bar appearance set by
        // setupLightTheme is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isWhite) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            var flags = window.decorView.systemUiVisibility
            flags = if (isWhite) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                except(flags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
            window.decorView.systemUiVisibility = flags
        }
    }
    /**
     * Clears the bits of kept from oldFlags; for example, oldFlags 0b0011_0000 with kept
     * 0b0001_0000 gives 0b0010_0000.
     */
    private fun except(oldFlags: Int, kept: Int): Int {
        return oldFlags and kept.inv()
    }

    /**
     * 请求蓝牙权限
     */
    fun requestBluetoothPermissions() {
        // Android 12 and later use the dedicated Bluetooth scan and connect permissions; earlier
        // releases need fine location for Bluetooth scanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            )
        } else {
            permissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            )
        }
    }

    /**
     * 打开系统蓝牙设置
     */
    fun openSystemBluetoothSettings() {
        try {
            // If no activity handles the settings intent, the stack trace is printed and a toast
            // is shown instead.
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            showToast(getString(R.string.bluetooth_off_message))
        }
    }

    /**
     * 打开 App 权限设置页面
     */
    fun openAppBluetoothPermissionSettings() {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package URI points the settings screen at this app's own details page.
            intent.data = Uri.fromParts("package", mContext.packageName, null)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            showToast(getString(R.string.to_permission_settings_error))
        }
    }

    /**
     * 显示自定义Toast
     */
    protected fun showToast(message: String) {
        ToastUtils.showCustomToast(message)
    }

    /**
     * 当前页面是否在前台显示
     */
    protected fun Activity.isActivityVisible(): Boolean {
        // The receiver activity is ignored; the check always uses this BaseActivity's lifecycle
        // and is true only while it is RESUMED.
        return this@BaseActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    /**
     * 隐藏加载对话框
     */
    protected fun dismissLoadingDialog() {
        // Reading loadingDialog creates it if it was never used, so this call always constructs
        // the dialog.
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * 震动 click
     */
    protected fun vibrateOnClick() {
        // The vibrating flag debounces clicks: taps at 0 ms and 60 ms vibrate once, and a tap at
        // 120 ms vibrates again once the coroutine has reset the flag.
        if (vibrating) return
        vibrating = true
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A 50 ms one-shot at the default amplitude; the 100 ms lockout below is longer
                // than this pulse.
                val vibrationEffect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
                vibrator.vibrate(vibrationEffect)
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(50)
            }
        }
        // The reset runs in lifecycleScope, so it is cancelled with the activity.
        lifecycleScope.launch {
            delay(100) // 100ms内不重复震动
            vibrating = false
        }
    }

    /**
     * 手机震动扩展函数
     * [checkSystem] 是否先检测设备震动支持和系统触觉反馈开关
     * [custom] 是否直接使用自定义震动，否则优先使用系统触摸震动
     */
    fun View.trigger(
        checkSystem: Boolean = false,
        custom: Boolean = false,
    ) {
        // With checkSystem set, the method returns silently if the device has no vibrator or
        // system haptic feedback is off.
        if (checkSystem) {
            // 检测设备是否支持震动
            val hasVibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator.hasVibrator()
            } else {
                @Suppress("DEPRECATION")
                (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).hasVibrator()
            }
            if (!hasVibrator) return
            // 检测震动反馈是否开启
            val hapticEnabled = Settings.System.getInt(
                context.contentResolver,
                Settings.System.HAPTIC_FEEDBACK_ENABLED,
                0
            )
            // A missing setting falls back to 0, so an absent value counts as haptics disabled.
            if (hapticEnabled != 1) return
            // In this path, custom skips the system haptic attempt and goes straight to the
            // debounced vibrator.
            if (custom) {
                vibrateOnClick()
                return
            }
            // 优先使用系统的震动
            if (!this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)) {
                // 系统的震动没有效果，就使用自定义的震动
                vibrateOnClick()
            }
        } else if (custom) {
            //直接使用自定义的震动
            vibrateOnClick()
        } else if (!this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)) {
            // performHapticFeedback returns false when the system did not perform it, and only
            // then does the custom vibration fire.
            vibrateOnClick()
        }
    }

    override fun onDestroy() {
        // The binding is cleared before super.onDestroy, so a subclass must not read binding after
        // calling super in its own onDestroy.
        _binding = null
        super.onDestroy()
        // The dialog is dismissed here so it is not left attached to a destroyed window.
        dismissLoadingDialog()
    }

    /**
     * 注册权限请求
     */
    protected open fun onRegisterPermissionResult(permissions: Map<String, Boolean>) {}

    /**
     * 初始化视图
     */
    protected open fun initView() {}

    /**
     * 初始化数据
     */
    protected open fun initData() {}

    /**
     * 初始化观察者
     */
    protected open fun initObserver() {}
}
