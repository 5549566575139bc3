/*
 * Keeps the user's agreement as one boolean in a private preferences file, so every instance reads
 * and writes the same stored value.
 */
package com.rentelio.becare.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class AgreementUtil(context: Context) {

    private val PREF_NAME = "agreement_prefs"
    private val KEY_AGREED = "has_agreed"

    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    // 保存协议同意状态
    fun saveAgreementStatus(agreed: Boolean) {
        prefs.edit {
            putBoolean(KEY_AGREED, agreed)
        }
    }

    // 获取协议同意状态
    fun hasAgreed(): Boolean {
        // Defaults to false, so a value never saved or already cleared reads as not agreed.
        return prefs.getBoolean(KEY_AGREED, false)
    }

    // 清除协议同意状态
    fun clearAgreementStatus() {
        prefs.edit {
            remove(KEY_AGREED)
        }
    }
}
