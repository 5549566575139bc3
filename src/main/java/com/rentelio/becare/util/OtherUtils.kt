/*
 * Holds unrelated helpers with no shared state. One sets an ImageView icon only when it differs
 * from the current one, one formats a milk volume to one or two decimals, one checks for a
 * validated internet connection, and one fixes the letter case of a string.
 */
package com.rentelio.becare.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

import java.text.DecimalFormat

object OtherUtils {
    // 设置图标资源，图标相同时不重复设置
    fun updateImageViewResource(imageView: ImageView, newResId: Int) {
        // 获取当前ImageView的Drawable
        val currentDrawable = imageView.getDrawable()

        // 获取新图标的Drawable状态
        val newDrawable = AppCompatResources.getDrawable(imageView.context, newResId)

        // 比较Drawable的状态是否相同
        if (currentDrawable == null || !isSameDrawable(currentDrawable, newDrawable)) {
            // The new drawable is loaded only for the comparison; setImageResource loads the
            // resource again.
            imageView.setImageResource(newResId)
        }
    }

    // 辅助方法，比较两个Drawable是否相同
    private fun isSameDrawable(d1: Drawable, d2: Drawable?): Boolean {
        if (d2 == null) return false
        // Drawables loaded from the same resource normally share one ConstantState, so equal
        // states mean that icon is already shown. A null new drawable always leads to a reset.
        return d1.constantState == d2.constantState
    }

    // 至少保留1位、最多保留2位小数：如 1.0 → "1.0"，1.5 → "1.5"
    fun formatMilkVolume(value: Float): String {
        // 2f gives "2.0" and 1.234f gives "1.23"; digits past the second decimal are rounded away.
        val df = DecimalFormat("0.0#") // 0.0# 表示至少1位、最多2位小数
        return df.format(value)
    }

    // NET_CAPABILITY_VALIDATED 用于检查网络连接是否已经通过验证
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This needs the ACCESS_NETWORK_STATE permission. Having no active network, or no
        // capabilities for it, both count as offline.
        val network = connectivityManager.activeNetwork ?: return false
        val activeNetwork = connectivityManager.getNetworkCapabilities(network) ?: return false
        return activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * 首字母大写，其余小写
     * "hELLO" → "Hello"
     * "xyz" → "Xyz"
     * "123abc" → "123abc"（数字不变）
     */
    fun String?.capitalizeFirstLetterLowerRest(): String {
        // Null and "" both return "". The case changes use the default Locale, and because the
        // extension is declared inside the object, callers need OtherUtils in scope.
        if (this.isNullOrEmpty()) return this ?: ""
        return this.substring(0, 1).uppercase() + this.substring(1).lowercase()
    }
}
