package com.rentelio.becare.util

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.rentelio.becare.MyApp
import com.rentelio.becare.R

object ToastUtils {
    /**
     * Holding the last toast lets each new call cancel it, so messages replace each other instead
     * of queuing.
     */
    private var currentToast: Toast? = null

    /**
     * 显示自定义 Toast
     * @param message Toast 显示的消息
     * @param gravity Toast 显示的位置
     * @param xOffset Toast 在水平方向上的偏移量
     * @param yOffset Toast 在垂直方向上的偏移量
     * @param duration Toast 显示的持续时间
     */
    fun showCustomToast(
        message: String,
        gravity: Int = Gravity.CENTER,
        xOffset: Int = 0,
        yOffset: Int = 0,
        duration: Int = Toast.LENGTH_SHORT
    ) {
        // 取消正在显示的 Toast
        currentToast?.cancel() // 使用安全调用操作符

        // The application context is used so this static helper never keeps a reference to an
        // Activity.
        val context: Context = MyApp.getInstance().applicationContext

        // 创建自定义 Toast 视图布局
        val toastView = LayoutInflater.from(context)
            .inflate(R.layout.layout_custom_toast, null)

        // 设置提示消息
        val tvMessage = toastView.findViewById<TextView>(R.id.tv_toast_message)
        tvMessage.text = message

        // 创建 Toast 实例
        val toast = Toast(context)
        toast.view = toastView
        toast.duration = duration

        // 设置 Toast 的位置
        toast.setGravity(gravity, xOffset, yOffset)

        // 显示 Toast
        currentToast = toast
        toast.show()
    }
}
