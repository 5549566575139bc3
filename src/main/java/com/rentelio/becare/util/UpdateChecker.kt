/*
 * check builds the release address from ServerConfig.baseUrl and appName, sends it on this
 * instance's OkHttpClient and turns the JSON reply into UpdateInfo, comparing its version with the
 * installed one through isNewer. A network failure, a non-success status or a missing version
 * reaches error instead of result.
 */
package com.rentelio.becare.util

import com.google.gson.JsonParser
import com.rentelio.becare.MyApp
import okhttp3.Call
import okhttp3.Callback as HttpCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Asks the app's server for the latest release of an app and tells whether it is newer than the installed one.
 * The answer comes on OkHttp's thread.
 */
class UpdateChecker(private val appName: String) {

    data class UpdateInfo(
        val version: String,
        val changelog: String,
        val downloadUrl: String,
        val buildHaveNewVersion: Boolean
    )

    interface Callback {
        fun result(updateInfo: UpdateInfo?)
        fun error(message: String?)
    }

    private val client = OkHttpClient()

    fun check(callback: Callback) {
        val request = Request.Builder().url("${ServerConfig.baseUrl}/api/apps/$appName/latest").build()
        client.newCall(request).enqueue(object : HttpCallback {
            override fun onFailure(call: Call, e: IOException) = callback.error(e.message)

            override fun onResponse(call: Call, response: Response) {
                val info = try {
                    response.use {
                        // A failed status is thrown so that it takes the same path as a parse
                        // failure, through the catch below to error.
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                        // version is required: if it is absent, get returns null and the call
                        // throws, ending in error. changelog and downloadUrl fall back to empty.
                        val json = JsonParser.parseString(it.body!!.string()).asJsonObject
                        val version = json.get("version").asString
                        UpdateInfo(version, json.get("changelog")?.asString.orEmpty(),
                            json.get("downloadUrl")?.asString.orEmpty(), isNewer(version, installedVersion()))
                    }
                } catch (e: Exception) {
                    callback.error(e.message)
                    // Returning here keeps result from also running, so a reply ends in only one
                    // of the two callbacks.
                    return
                }
                callback.result(info)
            }
        })
    }

    companion object {
        /** The version of the app as installed, from its package. */
        fun installedVersion(): String {
            val app = MyApp.getInstance()
            // versionName may be null; "0" then makes any release with a positive part newer.
            return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: "0"
        }

        /** Compares dotted versions number by number, e.g. 1.0.10 is newer than 1.0.9. */
        fun isNewer(latest: String, installed: String): Boolean {
            // Non-numeric parts count as 0 and the shorter list is padded with 0, so 1.2 equals
            // 1.2.0 and is not newer. For 2.0 against 1.9.9, index 0 gives 2 > 1, so the result is
            // true.
            val a = latest.split('.').map { it.toIntOrNull() ?: 0 }
            val b = installed.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrElse(i) { 0 }
                val y = b.getOrElse(i) { 0 }
                if (x != y) return x > y
            }
            return false
        }
    }
}
