/*
 * Stores the chosen language code in private preferences and turns it into a Context bound to that
 * locale. switchLanguage writes the code and then runs the caller's restart callback.
 * applyLanguage reads the code back, maps it to Spanish (Spain) or English, sets the JVM default
 * Locale and returns a context built from that configuration.
 */
package com.rentelio.becare.util

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

object LanguageUtil {
    // 保存语言设置
    private fun saveLanguageSetting(context: Context, language: String) {
        val sharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("language", language)
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a restart right after switchLanguage already reads the new code.
        editor.apply()
    }

    // 读取保存的语言设置
    fun getSavedLanguage(context: Context): String {
        val sharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // With nothing stored, the fallback is "en" only when the default Locale is English, and
        // "es" otherwise. updateResources changes that default, so the fallback follows the locale
        // applied last.
        return sharedPreferences.getString("language", if (Locale.getDefault().language == "en") "en" else "es") ?: return if (Locale.getDefault().language == "en") "en" else "es"
    }

    // 应用语言设置
    fun applyLanguage(context: Context): Context {
        val localeToUse = localeFromAppLanguage(context)
        return updateResources(context, localeToUse)
    }

    // 根据app语言设置确定使用的Locale
    fun localeFromAppLanguage(context: Context): Locale {
        return when (getSavedLanguage(context)) {
            "es" -> Locale("es", "ES")
            "en" -> Locale.ENGLISH
            else -> {
                // 其他语言默认使用西班牙语
                Locale("es", "ES")
            }
        }
    }

    // 更新应用的语言上下文
    private fun updateResources(context: Context, locale: Locale): Context {
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)

        configuration.setLocale(locale)
        // The passed context keeps its old configuration; only the returned context resolves
        // resources in the new locale.
        return context.createConfigurationContext(configuration)
    }

    // 切换语言
    fun switchLanguage(context: Context, language: String, restartActivity: () -> Unit) {
        // 保存用户选择的语言
        saveLanguageSetting(context, language)
        // 重新启动活动以使更改生效
        restartActivity()
    }
}
