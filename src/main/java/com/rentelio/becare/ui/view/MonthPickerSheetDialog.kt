/*
 * Bottom sheet that lets the user pick a year and month and passes the pair to a listener when OK
 * is tapped. Options come in through the arguments bundle and are read in onCreate; onViewCreated
 * wires the views, then initPicker builds both wheels from those options. When isMaxCurrentMonth
 * is set, years stop at the current year and, in that year, months stop at the current month;
 * turning the year wheel calls adjustMonthRange to apply that limit again. The listener is a plain
 * field, set through setOnSelectedListener, and is not part of the arguments.
 */
package com.rentelio.becare.ui.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rentelio.becare.R
import com.rentelio.becare.util.LanguageUtil
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar

class MonthPickerSheetDialog : BottomSheetDialogFragment() {
    /**
     * Saved languages that keep the year wheel first; for any other language the month wheel is
     * moved to the front.
     */
    private val locales = setOf("zh", "ja", "ko")
    private lateinit var yearPicker: NumberPicker
    private lateinit var monthPicker: NumberPicker
    private var listener: ((Int, Int) -> Unit)? = null

    private val calendar = Calendar.getInstance()
    private val currentYear = calendar.get(Calendar.YEAR)
    private val currentMonth = calendar.get(Calendar.MONTH) + 1  // Calendar MONTH is 0-based

    // 月份受限的最大年份（只能选到今天对应的月份）
    private var maxYear = currentYear
    private var isMaxCurrentMonth: Boolean = false // 是否不能超过当前月份
    /**
     * Years offered past the current year when the month limit is off; with 10 the wheel runs from
     * 2020 to ten years from now.
     */
    private var beforeOrAfterMaxYear: Int = 10
    private var selectedYear: Int = currentYear
    /**
     * Month shown at open, 1 to 12; replaced in onCreate when arguments exist.
     */
    private var selectedMonth: Int = 1

    private val monthResIds = arrayOf(
        R.string.month1, R.string.month2, R.string.month3,
        R.string.month4, R.string.month5, R.string.month6,
        R.string.month7, R.string.month8, R.string.month9,
        R.string.month10, R.string.month11, R.string.month12
    )
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FlatBottomSheetDialogStyle)
        arguments?.let { args ->
            isMaxCurrentMonth = args.getBoolean("isMaxCurrentMonth", false)
            beforeOrAfterMaxYear = args.getInt("beforeOrAfterMaxYear", 10)
            selectedYear = args.getInt("current_year", currentYear)
            // A missing or zero current_month picks a default: the current month in the current
            // year, else January. With the limit on, a later month in the current year is pulled
            // back, e.g. month 11 with currentMonth 5 gives 5.
            if (args.getInt("current_month") > 0) {
                selectedMonth = args.getInt("current_month")
                if(isMaxCurrentMonth && selectedYear == currentYear && selectedMonth > currentMonth){
                    selectedMonth = currentMonth
                }
            } else {
                selectedMonth = if(selectedYear == currentYear) currentMonth else 1
            }
            title = args.getString("title", "")
        }
    }

    fun setOnSelectedListener(listener: (Int, Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.bottom_sheet_month_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        yearPicker = view.findViewById(R.id.yearPicker)
        yearPicker.setWrapSelectorWheel(false)
        // Only the limit mode needs the months redrawn when the year changes; otherwise all twelve
        // stay.
        yearPicker.setOnValueChangedListener { _, _, newVal ->
            if (isMaxCurrentMonth) {
                adjustMonthRange(newVal)
            }
        }
        monthPicker = view.findViewById(R.id.monthPicker)
        monthPicker.setWrapSelectorWheel(false)
        view.findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // Reads the wheel values rather than selectedYear and selectedMonth, so the result is
            // what is on screen, with the month 1-based.
            listener?.invoke(yearPicker.value, monthPicker.value)
            dismiss()
        }
        context?.let {
            val lang = LanguageUtil.getSavedLanguage(it)
            // For these languages the month view is removed and put back at index 0 of ll_date, so
            // it comes before the year.
            if (lang !in locales) {
                val llDate = view.findViewById<LinearLayoutCompat>(R.id.ll_date)
                llDate?.let { llDate->
                    llDate.removeView(monthPicker)
                    llDate.addView(monthPicker, 0)
                }
            }
        }
        initPicker()
        // 底部面板背景透明，并设置遮罩透明度
        val bottomSheetDialog = dialog as BottomSheetDialog
        bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            sheet.setBackgroundColor(Color.TRANSPARENT)
        }
        bottomSheetDialog.window?.setDimAmount(0.3f) // 这里控制遮罩透明程度（0~1）
    }

    private fun initPicker() {
        // 初始化年份 NumberPicker
        val yearMaxValue = if (isMaxCurrentMonth) currentYear else currentYear + beforeOrAfterMaxYear
        // Years always start at 2020; the top is the current year under the limit, else the
        // current year plus beforeOrAfterMaxYear.
        yearPicker.minValue = 2020
        yearPicker.maxValue = yearMaxValue
        yearPicker.value = selectedYear
        val years = mutableListOf<String>()
        // One label per year across the whole range, so the labels line up with the picker values.
        for (year in 2020..yearMaxValue) {
            years.add(getString(R.string.record_year, year))
        }
        yearPicker.displayedValues = years.toTypedArray()
        yearPicker.setWrapSelectorWheel(false)

        // 初始化月份 NumberPicker
        monthPicker.minValue = 1
        // Under the limit the month wheel is capped only when the starting year is the current
        // year.
        if(isMaxCurrentMonth){
            monthPicker.maxValue =
                if (selectedYear==currentYear) currentMonth
                else 12
        }else{
            monthPicker.maxValue = 12
        }
        val displayedMonths = mutableListOf<String>()
        for (month in monthPicker.minValue..monthPicker.maxValue) {
            // month - 1 maps months 1 to 12 onto the zero-based monthResIds.
            displayedMonths.add(getString(monthResIds[month - 1])) // 月份名称
        }
        monthPicker.displayedValues = displayedMonths.toTypedArray()
        // Set after the range, so selectedMonth, already clamped in onCreate, falls inside it.
        monthPicker.value = selectedMonth
        monthPicker.setWrapSelectorWheel(false)
    }

    private fun adjustMonthRange(selYear: Int) {
        // The old labels go first, so a wider range never indexes past them.
        monthPicker.displayedValues = null
        // maxYear is currentYear, so the cap applies only in that year; a later month is pulled
        // back, e.g. 9 becomes 4 when currentMonth is 4.
        if(selYear == maxYear){
            monthPicker.minValue = 1
            monthPicker.maxValue = currentMonth
            if(monthPicker.value > currentMonth){
                monthPicker.value = currentMonth
            }
        }else{
            monthPicker.minValue = 1
            monthPicker.maxValue = 12
        }
        val displayedMonths = mutableListOf<String>()
        for (month in monthPicker.minValue..monthPicker.maxValue) {
            displayedMonths.add(getString(monthResIds[month - 1])) // 月份名称
        }
        // Labels are rebuilt to match the new range, since the old list was cleared above.
        monthPicker.displayedValues = displayedMonths.toTypedArray()
    }
}
