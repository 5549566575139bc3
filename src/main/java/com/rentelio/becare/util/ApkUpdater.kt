/*
 * Downloads an APK into the public Downloads directory and hands the file to a callback on the
 * main thread. If a non-empty file newer than the app's last install or update is already there,
 * it is reused without a network call. Otherwise a coroutine streams the response to disk,
 * reporting percent progress on the main thread. `downloadFileName` is shared between the
 * freshness check and the download coroutine. `release` cancels every coroutine this object
 * launched.
 */
package com.rentelio.becare.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * APK更新器
 * 负责下载和管理APK更新，使用协程实现异步操作
 */
class ApkUpdater(
    private val context: Context
) : CoroutineScope {
    // 日志标签
    private val mTag: String = "###!!!ApkUpdater"
    
    // 协程相关
    private val job: CompletableJob = Job()
    /**
     * Every `launch` here is a child of `job`, so cancelling `job` stops all of them at once.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job
    
    // 下载任务
    private var downloadJob: Job? = null
    
    // 进度回调
    private var progressListener: ((Int) -> Unit)? = null
    
    // OkHttp客户端，支持重定向
    internal val client = OkHttpClient.Builder()
        .followRedirects(true)
        .followSslRedirects(true)
        .build()
        
    /**
     * `isApkDownloaded` can replace this with a timestamped name, and the download coroutine then
     * reads the replaced value.
     */
    private var downloadFileName = "app_update.apk"
    
    /**
     * 设置进度回调
     */
    fun setProgressListener(listener: (Int) -> Unit): ApkUpdater {
        this.progressListener = listener
        return this
    }
    
    /**
     * 开始下载APK
     */
    fun downloadApk(url: String, fileName: String = "app_update.apk", onResult: (File) -> Unit) {
        downloadFileName = fileName
        // `downloadFileName` must be assigned before this check, because a stale file makes the
        // check overwrite it.
        if(isApkDownloaded(fileName)){
            Log.d(mTag, "安装文件已存在，直接安装")
            launch(Dispatchers.Main) {
                onResult(getApkFile(fileName))
            }
            return
        }

        downloadJob = launch {
            try {
                val file = getApkFile(downloadFileName)
                downloadFile(url, file)
                withContext(Dispatchers.Main) {
                    onResult(getApkFile(downloadFileName))
                }
            } catch (e: Exception) {
                Log.e(mTag, "下载失败: ${e.message}", e)
                // A partial file must not be taken for a complete APK next time.
                getApkFile(downloadFileName).delete()
                withContext(Dispatchers.Main) {
                    progressListener?.invoke(-1) // 表示错误状态
                }
            }
        }
    }
    
    /**
     * 下载文件
     */
    private suspend fun downloadFile(url: String, destination: File) = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(url).build()
        
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Unexpected code $response")
            
            // OkHttp reports -1 when the length is unknown. That case is logged as "-1 B".
            val fileSize = response.body?.contentLength() ?: -1
            Log.d(mTag, "文件大小: ${formatFileSize(fileSize)}")
            
            response.body?.let { body ->
                FileOutputStream(destination).use { output ->
                    val input = body.byteStream()
                    val buffer = ByteArray(8 * 1024)
                    var bytesRead: Int
                    var totalBytesRead = 0L
                    
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead
                        
                        // The math is done in Long so it cannot overflow. For example, 1,048,576
                        // of 4,194,304 bytes gives 104,857,600 / 4,194,304 = 25.
                        val progress = if (fileSize > 0) {
                            (totalBytesRead * 100 / fileSize).toInt()
                        } else {
                            0 // 未知大小，-1 只表示失败
                        }
                        
                        // 在主线程更新进度
                        withContext(Dispatchers.Main) {
                            progressListener?.invoke(progress)
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 检查APK是否已下载
     */
    private fun isApkDownloaded(fileName: String = "app_update.apk"): Boolean {
        val file = getApkFile(fileName)
        val exists = file.exists() && file.length() > 0
        Log.d(mTag, "文件 $fileName 是否存在: $exists")
        if(exists){
            try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                // A file from before the installed version's install or last update is stale.
                val lastUpdateTime = packageInfo.lastUpdateTime
                // For example, "app_update.apk" splits into "app_update" and "", so the new name
                // becomes "app_update_" plus `TimeUtils.getCurrentTimeStamp10()` plus ".apk".
                if(file.lastModified() <= lastUpdateTime){
                    val arr = fileName.split(".apk")
                    downloadFileName = arr[0] + "_" + TimeUtils.getCurrentTimeStamp10() + ".apk"
                    return false
                }
                return true
            }catch (e: PackageManager.NameNotFoundException){
                e.printStackTrace()
            }
        }
        return false
    }
    
    /**
     * 获取APK文件对象
     */
    internal fun getApkFile(fileName: String): File {
        return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
    }
    
    /**
     * 取消下载
     */
    fun cancelDownload() {
        // This cancels only the current download. The scope stays usable for later calls.
        downloadJob?.cancel()
        Log.d(mTag, "下载已取消")
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // After this, new `launch` calls on this scope start already cancelled, so the object
        // cannot be reused.
        job.cancel()
        progressListener = null
    }
    
    /**
     * 格式化文件大小
     */
    private fun formatFileSize(bytes: Long): String {
        // Integer division truncates, so 1536 bytes shows as "1 KB". 5,242,880 bytes shows as
        // "5.00 MB".
        return when {
            bytes < 1024 -> "$bytes B"
            bytes / 1024 < 1024 -> "${bytes / 1024} KB"
            else -> String.format("%.2f MB", bytes / (1024.0 * 1024.0))
        }
    }
}
