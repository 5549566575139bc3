package com.rentelio.becare.util

import android.content.Context
import com.rentelio.becare.MyApp

/**
 * The app's server, which serves its web pages and its releases. One setting in the app_settings preferences
 * (key server_url), so a test or a local run can point every address at another host.
 */
object ServerConfig {
    private const val DEFAULT_URL = "http://203.0.113.10:3000"

    val baseUrl: String
        get() = MyApp.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .getString("server_url", DEFAULT_URL) ?: DEFAULT_URL
}
