/*
 * Text view that shows a normal or a selected size and color, depending on its selected state. The
 * four setters only store values, so nothing changes on screen until updateTextSize runs after the
 * values or the selection change.
 */
package com.rentelio.becare.ui.activity.control.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class CustomModeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private var normalTextSize: Float = 12f
    private var selectedTextSize: Float = 14f
    private var normalTextColor: Int = 0xFF888888.toInt()
    private var selectedTextColor: Int = 0xFF000000.toInt()

    init {
        isClickable = true
    }

    /**
     * It reads isSelected at the moment of the call, so call it after setSelected. Nothing in this
     * class calls it on its own.
     */
    fun updateTextSize() {
        val textSizeInSp = if (isSelected) selectedTextSize else normalTextSize
        // The stored sizes are sp, which setTextSize(Float) takes as they are.
        setTextSize(textSizeInSp) // 设置字体大小
        val textColor = if (isSelected) selectedTextColor else normalTextColor
        setTextColor(textColor) // 设置字体颜色
    }

    fun setNormalTextSize(size: Float) {
        normalTextSize = size
    }

    fun setSelectedTextSize(size: Float) {
        selectedTextSize = size
    }

    fun setNormalTextColor(color: Int) {
        normalTextColor = color
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
    }
}
