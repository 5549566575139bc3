/*
 * Provides a generic fragment base that inflates a view binding through the constructor lambda,
 * runs the initView, initData and initObserver hooks once the view exists, and clears the binding
 * when the view is destroyed. It also offers debounced activity navigation, Bluetooth settings and
 * permission helpers, and a status bar height lookup. The update flow starts in checkNewVersion,
 * which asks the view model for update info and shows a dialog. For an .apk link it stores the URL
 * and file name, checks storage permissions, downloads through ApkUpdater while the loading dialog
 * shows progress, then installs through a content URI. Other links and failures go to the browser.
 * downloadApkUrl, apkName and apkFile carry state between these steps.
 */
package com.rentelio.becare.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.rentelio.becare.util.ServerConfig
import com.rentelio.becare.R
import com.rentelio.becare.ui.fragment.mine.MineViewModel
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.ApkUpdater
import com.rentelio.becare.util.LoadingDialog
import com.rentelio.becare.util.PermissionHelper
import com.rentelio.becare.util.ToastUtils
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fragment基类，封装通用功能和模板方法
 */

abstract class BaseFragment<VB : ViewBinding>(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: VB? = null
    /**
     * Throws a NullPointerException if read outside that window, for example from a callback that
     * fires after the view is destroyed.
     */
    val binding get() = _binding!!
    /**
     * Prefers the view's context and falls back to the host activity; it is null once the fragment
     * is detached.
     */
    val mContext: Context? get() = view?.context ?: activity

    protected val mActivity: FragmentActivity? get() = activity

    /**
     * True from the moment an update check starts until its callback runs, so that overlapping
     * checks are rejected.
     */
    protected var isLoading = false

    /**
     * Called before the update request and again on the UI thread after the result, so subclasses
     * can read isLoading to refresh their UI.
     */
    protected open fun reloadCheckUI() {}

    // 加载对话框
    protected val loadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Built on first access with whatever context exists then; if mContext is null at that
        // moment, the lazy caches null for the fragment's lifetime.
        mContext?.let { LoadingDialog(it) }
    }

    // 权限处理助手
    private val permissionHelper by lazy {
        // Same rule as loadingDialog: a null context on first access leaves the helper null, and
        // checkBluetoothPermissions then returns false.
        mContext?.let { PermissionHelper(it) }
    }

    // 权限请求启动器
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onRegisterPermissionResult(permissions)
        }

    /**
     * 设置权限请求的回调结果
     */
    protected open fun onRegisterPermissionResult(permissions: Map<String, Boolean>) {
        // 子类可以重写此方法以处理权限结果
    }

    // 下载进度回调：-1 表示下载失败，其余为百分比
    private val apkUpdater: ApkUpdater by lazy {
        // Created with requireContext, so its first use must happen while the fragment is
        // attached. A value of -1 closes the dialog and offers the browser; any other value, such
        // as 42, shows "42%" and opens the dialog if it is hidden.
        ApkUpdater(requireContext()).setProgressListener {
            if (it == -1) {
                dismissLoadingDialog()
                showOpenBrowserUpdate(getString(R.string.open_sys_browser))
            } else {
                Log.i("###!!!", "initView: $it")
                loadingDialog?.apply {
                    if (!isShowing) show()
                    setText("$it%")
                }
            }
        }
    }

    private var apkFile: File? = null
    /**
     * Browser fallback address, built from ServerConfig.baseUrl with a fixed path when the
     * fragment is constructed.
     */
    private val appUrl = Uri.parse("${ServerConfig.baseUrl}/BreastEase")
    private var apkName: String = ""
    private var downloadApkUrl: String = ""

    /**
     * Scoped to this fragment through viewModels(), so every subclass gets its own instance.
     */
    private val viewModel: MineViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the root to the fragment manager.
        _binding = bindingInflater(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hooks run only after the view exists, in a fixed order: views first, then data, then
        // observers.
        initView()
        initData()
        initObserver()
    }

    // 防抖相关变量
    var navigationFlags = false

    /**
     * The first call sets navigationFlags, and any call within the next 500 ms returns without
     * navigating. The reset coroutine runs on the fragment's lifecycleScope, so it is cancelled if
     * the fragment is destroyed first.
     */
    fun Fragment.startActivity(
        context: Context,
        targetClass: Class<out Activity>,
        bundle: Bundle? = null,
        flags: Int? = null
    ) {
        if (navigationFlags) return
        navigationFlags = true
        val intent = Intent(context, targetClass).apply {
            if (bundle != null) {
                putExtras(bundle)
            }
            flags?.let { addFlags(it) }
            // A non-activity context cannot start an activity without a new task.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Starts through mContext rather than the context argument; if mContext is null nothing
        // opens, but the flag still resets after the delay.
        mContext?.startActivity(intent)

        lifecycleScope.launch {
            delay(500)
            navigationFlags = false
        }
    }

    /**
     * Same debounce as above, with no extras or flags, and the Intent is built from the fragment's
     * own context.
     */
    fun Fragment.startActivity(targetClass: Class<out Activity>) {
        if (navigationFlags) return
        navigationFlags = true
        val intent = Intent(context, targetClass)
        mContext?.startActivity(intent)

        lifecycleScope.launch {
            delay(500)
            navigationFlags = false
        }

    }

    fun Fragment.startActivityAndFinish(
        currentActivity: Activity,
        targetClass: Class<out Activity>
    ) {
        // Only checks the flag here; the four-argument overload called next sets it.
        if (navigationFlags) return

        // 启动目标 Activity
        startActivity(currentActivity, targetClass)

        // The current activity is finished right after the launch request, not after the target
        // has appeared.
        currentActivity.finish()
        lifecycleScope.launch {
            delay(500)
            navigationFlags = false
        }
    }

    /**
     * 打开系统蓝牙设置界面（兼容处理蓝牙不可用异常）
     */

    fun openSystemBluetoothSettings() {
        // A device without a Bluetooth settings screen throws ActivityNotFoundException, which
        // becomes a toast.
        try {
            // 直接打开蓝牙设置
            startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            // 无法打开时提示用户
            e.printStackTrace()
            showToast(getString(R.string.bluetooth_off_message))
        }
    }

    /**
     * 跳转到应用蓝牙权限设置页
     */

    fun openAppBluetoothPermissionSettings() {
        try {
            // The Uri has the form "package:<packageName>", which opens this app's details page;
            // nothing happens without a context.
            mContext?.let {
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", it.packageName, null)
                )
                startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            showToast(getString(R.string.to_permission_settings_error))
        }
    }

    /**
     * 获取系统状态栏高度，适配多版本和特殊设备
     * @return 状态栏高度（像素），失败时返回 0
     */
    fun getStatusBarHeight(): Int {
        // Returns the top inset in pixels. From Android 11 it reads the current window metrics;
        // below that it tries the system dimen resource, then reflection, and otherwise returns 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 通过 WindowMetrics 获取
            val windowMetrics = (mContext?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics
            val insets = windowMetrics.windowInsets.getInsets(WindowInsets.Type.statusBars())
            return insets.top
        } else {
            // 旧版本通过资源标识获取
            var result = 0
            // getIdentifier returns 0 when the resource is missing, hence the greater-than-zero
            // check.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            } else {
                // 通过反射获取内部资源
                try {
                    // Any exception in the reflection path leaves result at 0.
                    val clazz = Class.forName("com.android.internal.R\$dimen")
                    val field = clazz.getField("status_bar_height")
                    val id = field.getInt(null)
                    if (id > 0) {
                        result = resources.getDimensionPixelSize(id)
                    }
                } catch (e: Exception) {
                    // 反射失败时使用默认值
                }
            }
            return result
        }
    }

    /**
     * 检查蓝牙相关权限
     * @return 是否所有必要权限都已授予
     */
    protected fun checkBluetoothPermissions(): Boolean {
        // False when the helper could not be created or when any Bluetooth permission is missing.
        return permissionHelper?.hasAllBluetoothPermissions() ?: false
    }
    /**
     * 检查蓝牙是否开启
     * @return 蓝牙是否已开启
     */
    protected fun checkBluetoothStatus():Boolean {
        // A device with no Bluetooth adapter yields null and counts as off.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    /**
     * 请求蓝牙相关权限
     */
    protected fun requestBluetoothPermissions() {
        // 根据Android版本请求不同权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12及以上
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            )
        } else {
            // Android 11及以下
            permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
        }
    }

    /**
     * 显示Toast消息
     * @param message 要显示的消息
     */
    protected fun showToast(message: String) {
        ToastUtils.showCustomToast(message)
    }

    /**
     * 检查当前Fragment是否可见
     * @return Fragment是否对用户可见
     */
    protected fun Fragment.isFragmentVisible(): Boolean {
        // All three must hold: the view exists, the fragment is visible, and it is resumed.
        return view != null && isVisible && isResumed
    }

    /**
     * 初始化视图，子类可重写
     */
    protected open fun initView() {}

    /**
     * 初始化数据，子类可重写
     */
    protected open fun initData() {}

    /**
     * 初始化ViewModel观察者，子类可重写
     */
    protected open fun initObserver() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so it is not kept after the view is gone.
        _binding = null
    }

    /**
     * Resets the label before hiding, so the next show says loading instead of the last
     * percentage.
     */
    protected fun dismissLoadingDialog(){
        loadingDialog?.setText(getString(R.string.loading))
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
    }

    /**
     * When hideTip is true, the "latest version" and error toasts are suppressed, but the
     * new-version dialog still appears.
     */
    @SuppressLint("StringFormatInvalid")
    protected fun checkNewVersion(hideTip: Boolean = false){
        // Returns at once while a check is in flight.
        if (isLoading) return
        isLoading = true
        reloadCheckUI()
        // isLoading is cleared before UI work is posted with runOnUiThread. A null info result
        // leads to the check_err toast.
        viewModel.checkAppUpdate() { info ->
            isLoading = false
            mActivity?.runOnUiThread {
                reloadCheckUI()
                info?.let {
                    // Only a true buildHaveNewVersion shows the dialog; otherwise the user gets
                    // the "latest version" toast.
                    if (it.buildHaveNewVersion) {
                        mContext?.let { ctx ->
                            if (!newTipShowing) {
                                // Keeps the dialogs from stacking when checks repeat; onDismiss
                                // clears the flag.
                                newTipShowing = true
                                AlertDialogUtils.showAlert(
                                    context = ctx,
                                    title = getString(R.string.new_version, info.version),
                                    message = info.changelog,
                                    lastBtnText = getString(R.string.update),
                                    onLastBtnClick = { dialog ->
                                        dialog.dismiss()
                                        Log.i("###!!!", "checkNewVersion: ${info.downloadUrl}")
                                        if (!info.downloadUrl.isBlank()) {
                                            // The suffix test ignores case, so ".../app.APK"
                                            // downloads in the app while a web page link opens a
                                            // browser confirm dialog. A blank URL just closes the
                                            // dialog.
                                            if (info.downloadUrl.endsWith(".apk", ignoreCase = true)){
                                                downloadApkUrl = info.downloadUrl
                                                // For example, an English name Foo and version 2.0
                                                // give "Foo_2.0.apk".
                                                apkName = "${getString(R.string.app_name_en)}_${info.version}.apk"
                                                checkAndRequestPermissions()
                                            } else {
                                                AlertDialogUtils.showConfirmDialog(
                                                    ctx,
                                                    getString(R.string.tip),
                                                    confirmText = getString(R.string.to_browser),
                                                    onConfirm = { dialog ->
                                                        dialog.dismiss()
                                                        val browserIntent = Intent(Intent.ACTION_VIEW, info.downloadUrl.toUri())
                                                        startActivity(browserIntent)
                                                    }
                                                )
                                            }
                                        }
                                    },
                                    onDismiss = {
                                        newTipShowing = false
                                    }
                                )
                            }
                        }
                    } else {
                        if (!hideTip){
                            ToastUtils.showCustomToast(getString(R.string.the_latest_app))
                        }
                    }
                } ?: run {
                    if (!hideTip){
                        ToastUtils.showCustomToast(getString(R.string.check_err))
                    }
                }
            }
        }
    }

    /**
     * Read and written only inside the update dialog flow of checkNewVersion.
     */
    private var newTipShowing = false

    /**
     * Clears apkFile first so a previous file is not installed. The callback stores the new file
     * and installs it only if the activity still exists.
     */
    private fun toDownload() {
        apkFile = null
        apkUpdater.downloadApk(
            downloadApkUrl,
            apkName,
        ) { file ->
            apkFile = file
            mActivity?.let { checkAndRequestInstallPermission(it) }
        }
    }

    /**
     * Offers to open appUrl in the browser; without a context no dialog is shown.
     */
    private fun showOpenBrowserUpdate(tip: String){
        mContext?.let { ctx ->
            AlertDialogUtils.showConfirmDialog(
                ctx,
                tip,
                confirmText = getString(R.string.to_browser),
                onConfirm = { dialog ->
                    dialog.dismiss()
                    val browserIntent = Intent(Intent.ACTION_VIEW, appUrl)
                    startActivity(browserIntent)
                }
            )
        }
    }

    /**
     * Registered at construction, as registerForActivityResult requires before the fragment is
     * created.
     */
    private val readAndWritePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.entries.all { it.value }
        // When permission is denied, Android 13 and later still downloads, while older versions
        // fall back to the browser.
        if (allGranted) {
            toDownload()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ 直接下载
                toDownload()
            } else {
                showOpenBrowserUpdate(getString(R.string.open_sys_browser))
            }
        }
    }

    // 安装APK
    private fun checkAndRequestInstallPermission(activity: Activity) {
        // Closes the progress dialog before handing off to the installer.
        dismissLoadingDialog()
        installApk()
    }

    // 安装APK
    private fun installApk() {
        // Takes a snapshot of apkFile; a missing or deleted file is only logged, with no fallback
        // dialog.
        val file = apkFile
        if (file == null || !file.exists()) {
            Log.e("###!!!", "安装文件不存在: ${file?.absolutePath}")
            return
        }

        Log.d("###!!!", "准备安装APK")

        try {
            mContext?.let { ctx ->
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // Needed because the intent may start from the application-level context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                // 适配Android 7.0+的URI
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority must match a FileProvider declared as
                    // "<package>.fileprovider". A file outside its configured paths makes
                    // getUriForFile throw, which leads to the catch block below.
                    val authority = "${ctx.packageName}.fileprovider"
                    FileProvider.getUriForFile(
                        ctx.applicationContext,
                        authority,
                        file
                    ).also {
                        // Lets the installer read the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                } else {
                    // Before Android 7.0 a plain file URI is used.
                    file.toUri()
                }

                // This MIME type routes the intent to the package installer.
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                Log.d("###!!!", "启动安装意图，URI: ${intent.data}")

                ctx.startActivity(intent)
            }
        } catch (e: Exception) {
            // Any failure, including a missing installer or a bad URI, falls back to the browser
            // dialog.
            Log.e("###!!!", "安装失败: ${e.message}", e)
            showOpenBrowserUpdate(getString(R.string.open_sys_browser2))
        }
    }

    private fun checkAndRequestPermissions() {
        // Downloads directly when both storage permissions are held; otherwise it asks for both
        // together.
        if (hasRequiredPermissions()) {
            toDownload()
        } else {
            readAndWritePermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    /**
     * True only when both read and write storage permissions are granted.
     */
    private fun hasRequiredPermissions() =
        ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED


    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog so it does not outlive the fragment. Reading apkUpdater here builds it
        // first if no download ran.
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
        apkUpdater.release()
    }
}
