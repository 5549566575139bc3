/*
 * Shows a bottom sheet with a title, a close icon and a wheel picker over a string list taken from
 * the fragment's arguments, and passes the chosen string to a callback when the OK text is tapped.
 * onCreate reads the arguments, onViewCreated builds the wheel and the buttons, and currentIdx is
 * shared between the wheel's change listener and the OK handler. The listener must be set before
 * OK is tapped, or the choice is dropped silently.
 */
package com.rentelio.becare.ui.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rentelio.becare.R
import com.shawnlin.numberpicker.NumberPicker

class SinglePickerSheetDialog : BottomSheetDialogFragment() {
    /**
     * Holds the wheel's 1-based value, not an array index.
     */
    private var currentIdx = 1
    private var dataOptions = arrayOf<String>()
    private var title = ""
    private var listener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FlatBottomSheetDialogStyle)

        arguments?.let { bundle ->
            currentIdx = bundle.getInt("current_index", 0) + 1
            title = bundle.getString("title", "")
            bundle.getStringArray("options_data")?.let {
                dataOptions = it
            }
        }
    }

    fun setOnTimeSelectedListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_single_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化数据
        view.findViewById<TextView>(R.id.tvTitle).text = title

        // 关闭图标
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // 配置滚轮
        val picker = view.findViewById<NumberPicker>(R.id.timePicker)
        picker.apply {
            minValue = 1
            maxValue = dataOptions.size
            // The wheel shows these strings in place of its numbers, so value 1 shows
            // dataOptions[0].
            displayedValues = dataOptions
            value = currentIdx
            // Stops scrolling past the last option back round to the first.
            wrapSelectorWheel = false
            setOnValueChangedListener { _, _, newVal ->
                currentIdx = newVal
            }
        }

        // 确定按钮
        view.findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // Subtracting one turns the wheel value back into an array index, so value 3 returns
            // dataOptions[2].
            listener?.invoke(dataOptions[currentIdx - 1])
            dismiss()
        }

        // 设置透明背景
        val dialog = dialog as BottomSheetDialog
        // Clearing the sheet container's background lets the layout's own background show through.
        dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
        dialog.window?.setDimAmount(0.3f) // 30% 的黑色遮罩
    }
}
