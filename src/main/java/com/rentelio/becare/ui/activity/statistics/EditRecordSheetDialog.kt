/*
 * Bottom sheet fragment for adding a new SuckRecord or editing an existing one: left and right
 * volumes, a minutes-and-seconds duration, a date and an end time of day. onCreate reads the
 * fragment arguments and builds `record` only when a positive id is passed, and that null or
 * non-null record selects add or edit mode everywhere else. onViewCreated fills the views, orders
 * the picker wheels for the app language, seeds the duration, end-time and date wheels and wires
 * their listeners, which keep the labels, `defDuration` and the `currentDate` string up to date.
 * The Done button runs checkForm, asks for confirmation and then toSave, which passes the record
 * to RecordViewModel and reports success through the save listener. The close button compares the
 * form with the starting values and either cancels at once or asks first, and date-wheel changes
 * pass through launchUpdate so only one date update runs at a time.
 */
package com.rentelio.becare.ui.activity.statistics

import android.animation.ObjectAnimator
import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rentelio.becare.R
import com.rentelio.becare.data.model.SuckRecord
import com.rentelio.becare.util.AlertDialogUtils
import com.rentelio.becare.util.LanguageUtil
import com.rentelio.becare.util.TimeUtils
import com.rentelio.becare.util.TimeUtils.dateFormat
import com.rentelio.becare.util.ToastUtils
import com.shawnlin.numberpicker.NumberPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import unnamed.AppLocaleDateFormatter

/**
 * Configured from arguments before it is shown; swiping, outside taps and back presses are turned
 * off, so the shown exits go through the close and Done buttons and the callbacks set below.
 */
class EditRecordSheetDialog : BottomSheetDialogFragment() {
    /**
     * Callbacks supplied by the host: dismiss fires from onDismiss, cancel from the close button
     * paths, and save after the view model reports a stored record.
     */
    private var dismissListener: (() -> Unit)? = null
    internal var cancelListener: ((EditRecordSheetDialog) -> Unit)? = null
    private var saveListener: ((EditRecordSheetDialog) -> Unit)? = null

    fun setOnDismissListener(listener: () -> Unit) {
        this.dismissListener = listener
    }

    fun setOnCancelListener(listener: (EditRecordSheetDialog) -> Unit) {
        this.cancelListener = listener
    }

    fun setOnSaveListener(listener: (EditRecordSheetDialog) -> Unit) {
        this.saveListener = listener
    }

    /**
     * Scoped to the hosting activity, so the same RecordViewModel instance is shared with that
     * activity and any other fragment that asks for it the same way.
     */
    private val recordViewModel: RecordViewModel by activityViewModels {
        RecordViewModelFactory(requireActivity().application)
    }

    /**
     * Language codes whose date wheels keep the layout's own order; every other language gets the
     * year wheel moved, and "es" also gets the day wheel moved.
     */
    private val locales = setOf("zh", "ja", "ko")
    /**
     * Indexed by month - 1, so month 1 picks the first entry and month 12 the last.
     */
    private val monthResIds = arrayOf(
        R.string.month1,
        R.string.month2,
        R.string.month3,
        R.string.month4,
        R.string.month5,
        R.string.month6,
        R.string.month7,
        R.string.month8,
        R.string.month9,
        R.string.month10,
        R.string.month11,
        R.string.month12,
    )

    /**
     * The 61 two-digit labels "00" to "60", shared by the duration seconds wheel and the end-time
     * minutes wheel.
     */
    private lateinit var times: Array<String>
    /**
     * Upper bound for a typed volume; the input filter rejects any edit whose result parses above
     * this, so exactly 1000 is still accepted.
     */
    private val maxML = 1000

    private lateinit var etLeft: EditText
    private lateinit var etRight: EditText

    private lateinit var tvDurationValue: TextView
    private lateinit var flDurationP: FrameLayout
    private lateinit var durationMinutesTimePicker: NumberPicker
    private lateinit var durationSecondsTimePicker: NumberPicker
    private lateinit var ivDurationArrow: ImageView
    private lateinit var tvDateValue: TextView
    private lateinit var tvEndTimeValue: TextView
    private lateinit var flEndTimeP: LinearLayoutCompat
    private lateinit var endTimeHourPicker: NumberPicker
    private lateinit var endTimeMinutesPicker: NumberPicker
    private lateinit var endTimeAPMPicker: NumberPicker
    private lateinit var ivEndArrow: ImageView
    private lateinit var llDateP: LinearLayoutCompat
    private lateinit var yearPicker: NumberPicker
    private lateinit var monthPicker: NumberPicker
    private lateinit var dayPicker: NumberPicker
    private lateinit var ivDateArrow: ImageView

    /**
     * Null means add mode; non-null means edit mode and holds the values the form started from,
     * used both for the no-change check and as the base of the copy saved.
     */
    private var record: SuckRecord? = null
    private var leftDeviceAddress: String = ""
    private var rightDeviceAddress: String = ""
    private var deviceName: String = ""
    private var title: String = ""
    /**
     * Duration in seconds; it seeds the duration label and wheels and is recomputed as minutes *
     * 60 + seconds whenever either duration wheel moves.
     */
    private var defDuration = 0

    // 防止完成按钮重复触发
    internal var navigationFlags = false

    /**
     * Only reads arguments; no view exists yet, so the views are filled later in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置样式
        setStyle(STYLE_NORMAL, R.style.FlatBottomSheetDialogStyle)

        // Missing string arguments become empty strings, and a missing title falls back to the
        // add-record text.
        arguments?.let {
            leftDeviceAddress = it.getString("leftDeviceAddress", "")
            rightDeviceAddress = it.getString("rightDeviceAddress", "")
            deviceName = it.getString("deviceName", "")
            title = it.getString("title", getString(R.string.add_suck_record))
            defDuration = it.getInt("duration")
            // Bundle.getLong returns 0 for a missing key, so only a positive id switches to edit
            // mode; with no id the record stays null.
            val id = it.getLong("id")
            if (id > 0) {
                val left = it.getFloat("left")
                val right = it.getFloat("right")
                val date = it.getLong("date")
                val createTime = it.getLong("createTime")
                // End time is stored as minutes since midnight, 0 when absent, matching the
                // endTime values computed from the wheels below.
                val endTime = it.getInt("endTime", 0)
                record = SuckRecord(
                    id,
                    deviceName,
                    leftDeviceAddress,
                    rightDeviceAddress,
                    left,
                    right,
                    date,
                    endTime,
                    defDuration,
                    createTime
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_edit_record, container, false)
        return view
    }

    /**
     * These two click handlers read lateinit views that are assigned further down this method;
     * they only run on a click, after every assignment here has finished.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 标题赋值
        view.findViewById<TextView>(R.id.tvTitle).text = title

        // 关闭按钮
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Add mode: the sheet closes silently when nothing was entered, otherwise the user
            // confirms discarding the input.
            if (record == null) {// 添加
                // Duration is read back from the "m:ss" label, not from defDuration; "3:25" splits
                // into 3 and 25 and gives 3 * 60 + 25 = 205, and any text without exactly one
                // colon counts as 0.
                val durationStr = tvDurationValue.text.toString()
                val durationSplit = durationStr.split(":")
                val duration =
                    if (durationSplit.size == 2) durationSplit[0].toInt() * 60 + durationSplit[1].toInt() else 0
                val left = if (etLeft.text.isNullOrBlank()) 0f else etLeft.text.toString().toFloat()
                val right =
                    if (etRight.text.isNullOrBlank()) 0f else etRight.text.toString().toFloat()
                // Zero duration and both volumes blank or zero count as an empty form, so there is
                // nothing to lose.
                if (duration <= 0 && left <= 0f && right <= 0f) {
                    cancelListener?.invoke(this)
                } else {
                    context?.let { ctx ->
                        AlertDialogUtils.showConfirmDialog(
                            ctx,
                            getString(R.string.record_unsave_tip),
                            getString(R.string.keep_editing),
                            getString(R.string.record_unsave_action),
                            onConfirm = { cancelListener?.invoke(this@EditRecordSheetDialog) }
                        )
                    }
                }
            } else {// 修改
                val durationStr = tvDurationValue.text.toString()
                val durationSplit = durationStr.split(":")
                val duration =
                    if (durationSplit.size == 2) durationSplit[0].toInt() * 60 + durationSplit[1].toInt() else 0
                // Date and end time are rebuilt exactly as toSave builds them, so an untouched
                // form compares equal to the loaded record.
                val date = TimeUtils.getTimeStamp10(currentDate, dateFormat)
                val isHour24 = is24HourFormat()
                // In 24-hour mode wheel value v means hour v - 1 (value 15 is 14:00); in 12-hour
                // mode value 24 means hour 0 and any other value is the hour itself, so value 14
                // with minute 5 gives 14 * 60 + 5 = 845.
                val hours = if (isHour24) {
                    endTimeHourPicker.value - 1
                } else {
                    if (endTimeHourPicker.value == 24) {
                        0
                    } else {
                        endTimeHourPicker.value
                    }
                } * 60
                val endTime = hours + endTimeMinutesPicker.value
                val left = if (etLeft.text.isNullOrBlank()) 0f else etLeft.text.toString().toFloat()
                val right =
                    if (etRight.text.isNullOrBlank()) 0f else etRight.text.toString().toFloat()
                // All five edited fields must equal the record's values for the sheet to close
                // without a prompt; any difference asks for confirmation first.
                if (record?.left == left && record?.right == right && record?.totalTime == duration &&
                    record?.date == date && record?.endTime == endTime
                ) {// 没有修改
                    cancelListener?.invoke(this)
                } else {
                    context?.let { ctx ->
                        AlertDialogUtils.showConfirmDialog(
                            ctx,
                            getString(R.string.record_unsave_tip2),
                            getString(R.string.keep_editing),
                            getString(R.string.record_unsave_action),
                            onConfirm = { cancelListener?.invoke(this@EditRecordSheetDialog) }
                        )
                    }
                }
            }
        }
        // 完成按钮
        view.findViewById<TextView>(R.id.tvOk).setOnClickListener {
            // While a Done tap is in progress further taps are dropped; the flag is cleared when
            // the dialog is confirmed or cancelled, or when validation fails.
            if (navigationFlags) {
                return@setOnClickListener
            } else {
                navigationFlags = true
                // checkForm rejects an end time later than now; only a passing form reaches the
                // confirmation and then toSave.
                if (checkForm()) {
                    context?.let { ctx ->
                        AlertDialogUtils.showConfirmDialog(
                            ctx,
                            getString(R.string.custom_save_tip),
                            onConfirm = {
                                navigationFlags = false
                                toSave()
                            },
                            onCancel = { navigationFlags = false }
                        )
                    }
                } else {
                    // Validation failed and a toast was shown, so the guard is released for the
                    // next tap.
                    navigationFlags = false
                }
            }
        }
        // ML
        etLeft = view.findViewById(R.id.et_left)
        etRight = view.findViewById(R.id.et_right)
        // Duration
        tvDurationValue = view.findViewById(R.id.tv_duration_value)
        flDurationP = view.findViewById(R.id.fl_duration_p)
        durationMinutesTimePicker = view.findViewById(R.id.duration_minutes_time_picker)
        durationSecondsTimePicker = view.findViewById(R.id.duration_seconds_time_picker)
        ivDurationArrow = view.findViewById(R.id.iv_duration_arrow)
        // Date
        tvDateValue = view.findViewById(R.id.tv_date_value)
        // end time
        tvEndTimeValue = view.findViewById(R.id.tv_end_time)
        flEndTimeP = view.findViewById(R.id.fl_end_time_p)
        endTimeHourPicker = view.findViewById(R.id.end_time_hour_picker)
        endTimeMinutesPicker = view.findViewById(R.id.end_time_minutes_picker)
        endTimeAPMPicker = view.findViewById(R.id.end_time_apm_picker)
        ivEndArrow = view.findViewById(R.id.iv_end_arrow)
        // 日期选择器
        llDateP = view.findViewById(R.id.ll_date_p)
        yearPicker = view.findViewById(R.id.date_year_picker)
        monthPicker = view.findViewById(R.id.date_month_picker)
        dayPicker = view.findViewById(R.id.date_day_picker)
        ivDateArrow = view.findViewById(R.id.iv_date_arrow)

        // Removing a wheel and adding it back at an index reorders the date row; the year wheel
        // goes to index 2, and for Spanish the day wheel then goes to index 0.
        context?.let {
            // 非中日韩语言将年份放到最后
            val language = LanguageUtil.getSavedLanguage(it)
            if (!locales.contains(language)) {
                llDateP.removeView(yearPicker)
                llDateP.addView(yearPicker, 2)
                if (language == "es") { //西班牙语使用 日、月、年
                    llDateP.removeView(dayPicker)
                    llDateP.addView(dayPicker, 0)
                }
            }
        }

        view.findViewById<LinearLayoutCompat>(R.id.ll_main).setOnClickListener {
            hideKeyboard()
        }

        // Read once here; the same app-language check is repeated in setupEndTime, checkForm and
        // toSave, so they agree with the wheels built below.
        val is24HFormat = is24HourFormat()
        context?.let {
            //中文12小时制时，APM放在最前面
            val language = LanguageUtil.getSavedLanguage(it)
            // The AM/PM wheel's text is aligned with setTextAlign(0) and it is moved to index 0 of
            // the end-time row.
            if (!is24HFormat && language == "zh") {
                endTimeAPMPicker.setTextAlign(0)
                endTimeAPMPicker.setSelectedTextAlign(0)
                flEndTimeP.removeView(endTimeAPMPicker)
                flEndTimeP.addView(endTimeAPMPicker, 0)
            }
        }

        // 默认时间
        var endTimeHour = calendar[Calendar.HOUR_OF_DAY]
        // `calendar` is a field filled when the fragment object is built, so in add mode the
        // default end time is the hour and minute of that moment.
        var endTimeMinute = calendar[Calendar.MINUTE]
        // Edit mode fills the form from the record; zero volumes leave their fields blank, so the
        // close button's blank check treats them as 0.
        if (record != null) {
            if (record!!.left > 0f) {
                etLeft.setText(record!!.left.toString())
            }
            if (record!!.right > 0f) {
                etRight.setText(record!!.right.toString())
            }
            tvDurationValue.text =
                TimeUtils.formatMinutesAndSeconds(defDuration, isLessOne = false)
            // The record date is stored in seconds, hence * 1000 before formatting; currentDate
            // holds the dateFormat text that checkForm and toSave parse back.
            currentDate = TimeUtils.millisFormat((record!!.date) * 1000, dateFormat)
            context?.let { ctx ->
                tvDateValue.text = AppLocaleDateFormatter.format(
                    ctx,
                    record!!.date * 1000,
                    AppLocaleDateFormatter.DateType.LONG
                )
            } ?: run {
                tvDateValue.text = currentDate
            }
            // Minutes since midnight split into wheel values, e.g. 845 gives hour 14 and minute 5.
            endTimeHour = (record!!.endTime) / 60
            endTimeMinute = (record!!.endTime) % 60
        } else {
            // Add mode starts the date on the current moment; the date label uses the long
            // localized form while currentDate keeps the dateFormat text.
            val currentDate13 = TimeUtils.getCurrentTimeStamp13()
            tvDurationValue.text =
                TimeUtils.formatMinutesAndSeconds(defDuration, isLessOne = false)
            currentDate = TimeUtils.millisFormat(currentDate13, dateFormat)
            context?.let { ctx ->
                tvDateValue.text = AppLocaleDateFormatter.format(
                    ctx,
                    currentDate13,
                    AppLocaleDateFormatter.DateType.LONG
                )
            } ?: run {
                tvDateValue.text = currentDate
            }
        }

        // One pass builds the minute labels and the hour labels and selects the duration wheels
        // whose label matches the formatted minutes and seconds of defDuration.
        val minutesList = mutableListOf<String>()
        val hourList = mutableListOf<String>()
        val durationMinutes = TimeUtils.formatMinutes(defDuration)
        val durationSeconds = TimeUtils.formatSeconds(defDuration)
        // Without a context the hour labels keep a leading zero.
        val hourHasZero =
            context?.let { TimeUtils.isHourLeadingZero(LanguageUtil.localeFromAppLanguage(it)) }
                ?: true
        // i runs over 61 values for the "00"-"60" labels; only i from 0 to 24 adds an hour label,
        // 25 in all.
        for (i in 0..60) {
            val minute = String.format("%02d", i)
            minutesList.add(minute)
            if (minute == durationMinutes) {
                durationMinutesTimePicker.value = i
            }
            if (minute == durationSeconds) {
                durationSecondsTimePicker.value = i
            }
            if (i in 0..24) {
                if (is24HFormat) {
                    if (hourHasZero){
                        hourList.add(minute)
                    }else{
                        hourList.add("%d".format(i))
                    }
                } else {
                    // 12-hour labels follow i % 12 + 1: i = 0 gives "1", i = 11 gives "12", i = 12
                    // gives "1" again and i = 24 gives "1".
                    val hour12 = i % 12 + 1
                    hourList.add("%d".format(hour12))
                }
            }
        }

        // The duration minutes wheel gets no displayed labels and shows its plain numbers.
        times = minutesList.toTypedArray()
        durationSecondsTimePicker.displayedValues = times
        // Both wheels recompute defDuration from the two wheel values, e.g. minutes 3 and seconds
        // 25 give 205, and rewrite the label that the close and save paths parse.
        durationMinutesTimePicker.setOnValueChangedListener { _, _, newValue ->
            defDuration = newValue * 60 + durationSecondsTimePicker.value
            tvDurationValue.text =
                TimeUtils.formatMinutesAndSeconds(defDuration, isLessOne = false)
        }
        durationSecondsTimePicker.setOnValueChangedListener { _, _, value ->
            defDuration = value + durationMinutesTimePicker.value * 60
            tvDurationValue.text =
                TimeUtils.formatMinutesAndSeconds(defDuration, isLessOne = false)
        }

        // The AM/PM wheel only exists for 12-hour mode; the hour wheel listener below checks this
        // visibility to decide whether to sync it.
        endTimeAPMPicker.visibility = if (is24HFormat) View.GONE else View.VISIBLE
        // Formatting a morning time and an evening time with the "a" pattern gives the default
        // locale's two day-period markers in order; any exception falls back to "AM" and "PM".
        try {
            val pickerValues = mutableListOf<String>()
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            val sdfAmPm = SimpleDateFormat("a", Locale.getDefault())

            sdf.parse("02:30")?.let {
                pickerValues.add(sdfAmPm.format(it))
            }
            sdf.parse("23:30")?.let {
                pickerValues.add(sdfAmPm.format(it))
            }

            endTimeAPMPicker.displayedValues = pickerValues.toTypedArray()
        } catch (e: Exception) {
            endTimeAPMPicker.displayedValues = mutableListOf("AM", "PM").toTypedArray()
        }
        // Value 1 marks the first label (morning) and value 2 the second, chosen from the 0-23
        // starting hour.
        if (endTimeHour < 12) {
            endTimeAPMPicker.value = 1
        } else {
            endTimeAPMPicker.value = 2
        }
        // Choosing value 1 adds 12 to the hour wheel value and any other value subtracts 12; the
        // end-time label is then redrawn from the wheels.
        endTimeAPMPicker.setOnValueChangedListener { _, _, newVal ->
            if (newVal == 1) {
                endTimeHourPicker.value += 12
            } else {
                endTimeHourPicker.value -= 12
            }
            setupEndTime()
        }
        endTimeHourPicker.displayedValues = hourList.toTypedArray()
        endTimeMinutesPicker.displayedValues = times
        // Keeps the AM/PM wheel matched to the hour value: 12 to 23 select value 2, while value
        // 24, the midnight slot, and anything below 12 select value 1.
        endTimeHourPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            if (endTimeAPMPicker.visibility == View.VISIBLE) {
                Log.i("###!!!", "onViewCreated: " + newVal)
                if (newVal >= 12 && newVal != 24) {
                    endTimeAPMPicker.value = 2
                } else {
                    endTimeAPMPicker.value = 1
                }
            }
            setupEndTime()
        }
        endTimeMinutesPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            setupEndTime()
        }
        // Inverse of the mapping in setupEndTime: 24-hour mode stores hour + 1, 12-hour mode
        // stores hour 0 as 24 and other hours unchanged.
        if (is24HFormat) {
            endTimeHourPicker.value = endTimeHour + 1
        } else {
            if (endTimeHour == 0) {
                endTimeHourPicker.value = 24
            } else {
                endTimeHourPicker.value = endTimeHour
            }
        }
        endTimeMinutesPicker.value = endTimeMinute
        // Draws the end-time label once for the starting values, since setting wheel values here
        // does not go through the listeners.
        setupEndTime()

        // 初始化日期选择器
        initDatePickers()
        // 设置监听器
        setupDatePickerListeners()


        // 设置输入框限制其值的范围
        setVolumeFilters(etLeft)
        setVolumeFilters(etRight)

        // 监听各行点击
        val llDuration = view.findViewById<LinearLayoutCompat>(R.id.ll_duration)
        val llDate = view.findViewById<LinearLayoutCompat>(R.id.ll_date)
        val llEndTime = view.findViewById<LinearLayoutCompat>(R.id.ll_end_time)
        // Each row toggles its own picker and closes the other two, so after any row tap at most
        // one picker is open; the keyboard is hidden as well.
        llDuration.setOnClickListener {
            if (flDurationP.visibility == View.VISIBLE) {
                showDurationPicker(true)
            } else {
                showDurationPicker(false)
            }
            showDatePicker(true)
            showEndTimePicker(true)
            hideKeyboard()
        }
        llDate.setOnClickListener {
            if (llDateP.visibility == View.VISIBLE) {
                showDatePicker(true)
            } else {
                showDatePicker(false)
            }
            showDurationPicker(true)
            showEndTimePicker(true)
            hideKeyboard()
        }
        llEndTime.setOnClickListener {
            if (flEndTimeP.visibility == View.VISIBLE) {
                showEndTimePicker(true)
            } else {
                showEndTimePicker(false)
            }
            showDurationPicker(true)
            showDatePicker(true)
            hideKeyboard()
        }

        // 关键代码：获取 BottomSheetBehavior 并设置背景透明
        val dialog = dialog as? BottomSheetDialog ?: return
        // Without a BottomSheetDialog or its sheet view the method returns here, so the
        // background, drag lock, expansion and dim below are skipped.
        val bottomSheet = dialog.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        ) ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)

        // 1. 设置容器背景透明
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)

        // 2. 禁用拖动关闭功能
        disableSwipeDismiss()

        // 3. 设置默认展开
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)

        // 4. 设置遮罩透明度
        val window = dialog.window
        window?.setDimAmount(0.3f)  // 0.0 完全透明, 1.0 完全黑色

    }

    /**
     * Same wheel-to-minutes mapping as checkForm and toSave, e.g. 24-hour value 1 with minute 30
     * gives 30, shown as a localized time of day.
     */
    private fun setupEndTime() {
        val isHour24 = is24HourFormat()
        val hours = if (isHour24) {
            endTimeHourPicker.value - 1
        } else {
            if (endTimeHourPicker.value == 24) {
                0
            } else {
                endTimeHourPicker.value
            }
        } * 60
        val endTime = hours + endTimeMinutesPicker.value
        context?.let {
            tvEndTimeValue.text =
                TimeUtils.formatMinutesToLocalizedTime(endTime, LanguageUtil.localeFromAppLanguage(it))
        }
    }

    /**
     * Uses the app language's locale rather than the device locale, so the wheels, labels and
     * saved minutes agree with the chosen app language.
     */
    private fun is24HourFormat(): Boolean {
        val ctx: Context? = context
        return if (ctx != null) {
            TimeUtils.is24HourFormat(LanguageUtil.localeFromAppLanguage(ctx))
        } else {
            DateFormat.is24HourFormat(context)
        }
    }

    /**
     * Combines the chosen date with the end time and refuses a moment later than now, showing a
     * toast; earlier or equal moments pass.
     */
    private fun checkForm(): Boolean {
        val isHour24 = is24HourFormat()
        val hours = if (isHour24) {
            endTimeHourPicker.value - 1
        } else {
            if (endTimeHourPicker.value == 24) {
                0
            } else {
                endTimeHourPicker.value
            }
        } * 60
        val endTime = hours + endTimeMinutesPicker.value
        // The minutes-of-day value is written with formatMinutesAndSeconds and read back under the
        // "HH:mm" part of the pattern, so 845 minutes stands for 14:05.
        val endTimeFormat = TimeUtils.formatMinutesAndSeconds(endTime)
        val endTimeStamp = TimeUtils.getTimeStamp10(
            "$currentDate $endTimeFormat",
            "$dateFormat HH:mm"
        )
        // Both values are compared as 10-digit second timestamps.
        if (endTimeStamp > TimeUtils.getCurrentTimeStamp10()) {
            ToastUtils.showCustomToast(getString(R.string.end_time_tip))
            return false
        }
        return true
    }

    /**
     * Blocks a second toSave until the view model callback for the first one has run.
     */
    private var saving = false
    /**
     * Reads every value from the views and currentDate, then updates the copied record in edit
     * mode or inserts a new one in add mode.
     */
    internal fun toSave() {
        if(saving){
            return
        }
        saving = true
        val durationStr = tvDurationValue.text.toString()
        val durationSplit = durationStr.split(":")
        // Same label parsing as the close button: "3:25" gives 205 seconds, and text without
        // exactly one colon gives 0.
        val duration =
            if (durationSplit.size == 2) durationSplit[0].toInt() * 60 + durationSplit[1].toInt() else 0
        val date = TimeUtils.getTimeStamp10(currentDate)
        val isHour24 = is24HourFormat()
        val hours = if (isHour24) {
            endTimeHourPicker.value - 1
        } else {
            if (endTimeHourPicker.value == 24) {
                0
            } else {
                endTimeHourPicker.value
            }
        } * 60
        val endTime = hours + endTimeMinutesPicker.value
        val left = if (etLeft.text.isNullOrBlank()) 0f else etLeft.text.toString().toFloat()
        val right = if (etRight.text.isNullOrBlank()) 0f else etRight.text.toString().toFloat()
        // copy keeps the record's id, device fields and createTime and replaces only the five
        // edited values.
        if (record != null) {
            val updatedRecord = record!!.copy(
                left = left, right = right, date = date, endTime = endTime, totalTime = duration
            )
            // 修改记录
            recordViewModel.updateRecord(updatedRecord) { success ->
                saving = false
                if (success) {
                    saveListener?.invoke(this)
                } else {
                    ToastUtils.showCustomToast(getString(R.string.save_err))
                }
            }
        } else {
            // 添加记录
            val newRecord = SuckRecord(
                deviceName = deviceName,
                leftMacAddress = leftDeviceAddress,
                rightMacAddress = rightDeviceAddress,
                date = date,
                endTime = endTime,
                left = left,
                right = right,
                totalTime = duration
            )
            // In add mode the callback carries no result, so it always clears the guard and
            // invokes the save listener.
            recordViewModel.addRecord(newRecord) {
                saving = false
                saveListener?.invoke(this)
            }
        }
    }

    /**
     * Hides the soft keyboard for both volume fields, whichever of them held focus.
     */
    private fun hideKeyboard() {
        val imm =
            requireActivity().getSystemService(Service.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etLeft.windowToken, 0)
        imm.hideSoftInputFromWindow(etRight.windowToken, 0)
    }

    /**
     * Volume input accepts decimals with at most two digits after the point and a value no higher
     * than maxML.
     */
    private fun setVolumeFilters(et: EditText) {
        et.hideKeyboardOnEnter()
        et.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Deletions (empty source) always pass; a typed "." is replaced by "0." in an empty field
        // or at position 0, and ignored when the text already has a point.
        et.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source.isEmpty()) return@InputFilter null

            // 特殊处理 "." 输入
            if (source == "." && start == 0 && end == 1) {
                // 检查是否已经存在点号
                if (dest.toString().contains(".")) {
                    return@InputFilter ""
                }
                // 特殊处理：当输入框为空时输入"."，自动补"0."
                if (dest.isEmpty()) {
                    return@InputFilter "0."
                }
                // 特殊处理：当光标在开头且已有内容时（如".05" -> "0.05"）
                if (dstart == 0 && dest.isNotEmpty()) {
                    return@InputFilter "0."
                }
            }

            // 构建新文本
            val newText = StringBuilder(dest).apply {
                // The edit is applied to a copy of the current text, so checks run on the full
                // text as it would be after the change.
                delete(dstart, dend)
                insert(dstart, source.subSequence(start, end))
            }.toString()
            // 验证新文本
            if (newText.isNotEmpty()) {
                try {
                    // 尝试将文本转换为浮点数
                    val value = newText.toDouble()
                    // Typing "5" after "100" would give "1005", which exceeds 1000, so a toast is
                    // shown and the insertion dropped.
                    if (value > maxML) {
                        ToastUtils.showCustomToast(getString(R.string.max_ml_input_tip, maxML))
                        return@InputFilter ""
                    }
                } catch (e: NumberFormatException) {
                    // 允许 "." 或 ".XX" 格式
                    if (newText == "." || (newText.startsWith(".") && newText.length <= 4)) {
                        return@InputFilter source
                    }
                    return@InputFilter ""
                }
            }
            // 限制小数位数最多两位
            if (newText.contains(".") && newText.substringAfter(".").length > 2) {
                // "12.34" passes, but typing another digit to make "12.345" is dropped.
                return@InputFilter ""
            }
            // 允许输入
            null
        })

        // 失去焦点时去掉末尾的 "."，如 "5." → "5"
        et.setOnFocusChangeListener { v, hasFocus ->
            if (v is EditText && !hasFocus) {
                val text = v.text
                // Runs only when the field loses focus, so a half-typed "5." remains while editing
                // and is trimmed to "5" afterwards.
                v.setText(
                    if (text.endsWith('.')) {
                        // 去掉最后一个 '.'
                        text.dropLast(1)
                    } else {
                        v.text
                    }
                )
            }
        }
    }

    /**
     * true hides the duration picker and turns its arrow back to 0°, false shows it and turns the
     * arrow to 90°, each over 250 ms; nothing happens when the picker is already in that state.
     */
    private fun showDurationPicker(isHide: Boolean) {
        if (isHide) {
            if (flDurationP.visibility != View.GONE) {
                flDurationP.visibility = View.GONE

                // ★ 添加箭头反向旋转动画
                val currentRotation = ivDurationArrow.rotation
                val targetRotation = 0f

                ObjectAnimator.ofFloat(ivDurationArrow, "rotation", currentRotation, targetRotation)
                    .apply {
                        duration = 250
                        start()
                    }
            }
        } else {
            if (flDurationP.visibility != View.VISIBLE) {
                flDurationP.visibility = View.VISIBLE

                // ★ 添加箭头旋转动画
                val currentRotation = ivDurationArrow.rotation
                val targetRotation = 90f

                ObjectAnimator.ofFloat(ivDurationArrow, "rotation", currentRotation, targetRotation)
                    .apply {
                        duration = 250
                        start()
                    }
            }
        }
    }

    /**
     * Same hide and show behaviour as showDurationPicker, applied to the date wheels and their
     * arrow.
     */
    private fun showDatePicker(isHide: Boolean) {
        if (isHide) {
            if (llDateP.visibility != View.GONE) {
                llDateP.visibility = View.GONE
                // 箭头反向旋转动画
                val currentRotation = ivDateArrow.rotation
                val targetRotation = 0f

                ObjectAnimator.ofFloat(ivDateArrow, "rotation", currentRotation, targetRotation)
                    .apply {
                        duration = 250
                        start()
                    }
            }
        } else {
            if (llDateP.visibility != View.VISIBLE) {
                llDateP.visibility = View.VISIBLE
                // 箭头旋转动画
                val currentRotation = ivDateArrow.rotation
                val targetRotation = 90f

                ObjectAnimator.ofFloat(ivDateArrow, "rotation", currentRotation, targetRotation)
                    .apply {
                        duration = 250
                        start()
                    }
            }
        }
    }

    /**
     * Same hide and show behaviour as showDurationPicker, applied to the end-time wheels and their
     * arrow.
     */
    private fun showEndTimePicker(isHide: Boolean) {
        if (isHide) {
            if (flEndTimeP.visibility != View.GONE) {
                flEndTimeP.visibility = View.GONE

                // ★ 添加箭头反向旋转动画
                val currentRotation = ivEndArrow.rotation
                val targetRotation = 0f

                ObjectAnimator.ofFloat(ivEndArrow, "rotation", currentRotation, targetRotation)
                    .apply {
                        duration = 250
                        start()
                    }
            }
        } else {
            if (flEndTimeP.visibility != View.VISIBLE) {
                flEndTimeP.visibility = View.VISIBLE

                // ★ 添加箭头旋转动画
                val currentRotation = ivEndArrow.rotation
                val targetRotation = 90f

                ObjectAnimator.ofFloat(ivEndArrow, "rotation", currentRotation, targetRotation)
                    .apply {
                        duration = 250
                        start()
                    }
            }
        }
    }

    // 初始化日期选择器
    private fun initDatePickers() {


        // 设置年份选择器
        yearPicker.minValue = minYear
        yearPicker.maxValue = maxYear
        // One label per year from minYear to maxYear, in order, matching the year wheel's range.
        val yearValue = mutableListOf<String>()
        for (year in minYear..maxYear) {
            yearValue.add(getString(R.string.record_year, year))
        }
        yearPicker.displayedValues = yearValue.toTypedArray()
        yearPicker.wrapSelectorWheel = false

        // 设置月份选择器
        monthPicker.minValue = 1
        // Months start limited to the current month because the wheel starts on the current year;
        // edit mode widens this below through adjustMonthRange.
        monthPicker.maxValue = currentMonth
        monthPicker.wrapSelectorWheel = false
        // 设置月份显示文本
        setMonthPickerDisplay()

        // 设置日期选择器
        dayPicker.minValue = 1
        dayPicker.wrapSelectorWheel = false

        // 设置默认日期
        if (record != null) {
            // Expects dateFormat text that splits on "-" into year, month and day; a parse or
            // index failure lands in the catch, which shows today.
            val values = TimeUtils.millisFormat((record!!.date) * 1000, dateFormat).split("-")
            try {
                yearPicker.value = values[0].toInt()
                // An earlier year offers all twelve months before the stored month is set.
                adjustMonthRange(yearPicker.value)
                monthPicker.value = values[1].toInt()
                dayPicker.value = values[2].toInt()
                // The current year and month cap the day at today, so a future day cannot be
                // picked; any other month gets its full length.
                val isCurrentYear = (yearPicker.value == currentYear)
                val isCurrentMonth = (monthPicker.value == currentMonth)
                if (isCurrentYear && isCurrentMonth) {
                    dayPicker.maxValue = currentDay
                } else {
                    // 更新日期选择器最大值
                    val maxDay = getDaysInMonth(yearPicker.value, monthPicker.value)
                    dayPicker.maxValue = maxDay
                }
            } catch (e: Exception) {
                // Fallback and add mode both start on today with today as the last selectable day.
                yearPicker.value = currentYear
                monthPicker.value = currentMonth
                dayPicker.value = currentDay
                dayPicker.maxValue = currentDay
            }
        } else {
            yearPicker.value = currentYear
            monthPicker.value = currentMonth
            dayPicker.value = currentDay
            dayPicker.maxValue = currentDay
        }


        setDayPickerDisplay()
    }

    /**
     * Used after a failed date update; puts all three wheels back to today, with months up to the
     * current month and days up to today.
     */
    private fun resetDefaultDate() {
        // 恢复当前日期
        yearPicker.value = currentYear

        monthPicker.minValue = 1
        monthPicker.maxValue = currentMonth
        monthPicker.value = currentMonth
        setMonthPickerDisplay()

        dayPicker.minValue = 1
        dayPicker.maxValue = currentDay
        dayPicker.value = currentDay
        setDayPickerDisplay()
    }


    /**
     * Every wheel change is sent through launchUpdate, so a change arriving while another date
     * update is still running is ignored.
     */
    private fun setupDatePickerListeners() {
        // 年份改变时
        yearPicker.setOnValueChangedListener { _, _, newVal ->
            launchUpdate { handleYearChange(newVal) }
        }

        // 月份改变时
        monthPicker.setOnValueChangedListener { _, _, newVal ->
            launchUpdate { handleMonthChange(newVal) }
        }

        // 日期改变时
        dayPicker.setOnValueChangedListener { _, _, _ ->
            launchUpdate { updateSelectedDateTextView() }
        }
    }

    /**
     * Adding a new SupervisorJob replaces lifecycleScope's job in the context, so this scope is
     * not cancelled with the lifecycle; onDestroy cancels it explicitly.
     */
    private val coroutineScope = lifecycleScope + SupervisorJob()
    /**
     * Set and cleared on the main thread inside launchUpdate, so it reflects whether a date update
     * is in progress.
     */
    private var isUpdating = false

    /**
     * Any exception from the block is logged and the wheels go back to today, and the finally
     * clause clears the guard whether the block succeeded or failed.
     */
    private fun launchUpdate(block: suspend CoroutineScope.() -> Unit) {
        if (isUpdating) return

        // Main.immediate runs the block at once when the listener already fires on the main
        // thread, instead of posting it for later.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            isUpdating = true
            try {
                block()
            } catch (e: Exception) {
                Log.e("DatePicker", "Update failed: ${e.message}", e)
                resetDefaultDate()
            } finally {
                isUpdating = false
            }
        }
    }

    /**
     * The month range is fixed first because updateDayPicker reads the month value, which
     * adjustMonthRange may clamp to the current month.
     */
    internal suspend fun handleYearChange(newYear: Int) {
        withContext(Dispatchers.Main) {
            // 步骤1：调整月份范围
            adjustMonthRange(newYear)

            // 步骤2：更新日期选择器
            updateDayPicker(newYear, monthPicker.value)
        }

        // 在主线程更新UI显示
        updateSelectedDateTextView()
    }

    /**
     * Only the day range depends on the month; the year keeps its value.
     */
    internal suspend fun handleMonthChange(newMonth: Int) {
        withContext(Dispatchers.Main) {
            // 步骤1：更新日期选择器
            updateDayPicker(yearPicker.value, newMonth)
        }

    // 在主线程更新UI显示
    updateSelectedDateTextView()
}

    // 设置月份选择器显示文本
    private fun setMonthPickerDisplay() {
        val monthValues = mutableListOf<String>()
        for (month in monthPicker.minValue..monthPicker.maxValue) {
            // Labels cover exactly minValue to maxValue, so the displayed array length always
            // matches the wheel's range.
            monthValues.add(getString(monthResIds[month - 1]))
        }
        monthPicker.displayedValues = monthValues.toTypedArray()
    }


    // 根据选择的年份调整月份范围
    private fun adjustMonthRange(selectedYear: Int) {
        // The old labels go first, so a wider range never indexes past them.
        monthPicker.displayedValues = null
        // maxYear is the current year, so only that year limits months to the current one and
        // clamps a later month.
        if (selectedYear == maxYear) {
            // 选择的是当前年份，限制月份范围为1到当前月
            monthPicker.minValue = 1
            monthPicker.maxValue = currentMonth

            // 检查当前选择的月份是否超出范围
            if (monthPicker.value > currentMonth) {
                monthPicker.value = currentMonth
            }
        } else {
            // 选择的是过去年份，月份范围为1到12
            monthPicker.minValue = 1
            monthPicker.maxValue = 12
        }

        // 更新月份显示文本
        setMonthPickerDisplay()
    }

    /**
     * One label per selectable day, built from the range set just before each call.
     */
    private fun setDayPickerDisplay() {
        val values = mutableListOf<String>()
        for (i in dayPicker.minValue..dayPicker.maxValue) {
            values.add(getString(R.string.record_day, i))
        }
        dayPicker.displayedValues = values.toTypedArray()
    }

    // 更新日期选择器
    private fun updateDayPicker(year: Int, month: Int) {
        var maxDay = getDaysInMonth(year, month)
        //是当前年月，就只能到当前日
        if (year >= currentYear && month >= currentMonth) {
            // In the current year and month the last day is today; the >= checks also cap any
            // later year or month the same way.
            maxDay = currentDay
        }

        // 更新日期选择器最大值（先清掉旧的显示文本，范围变大时不会越界）
        dayPicker.displayedValues = null
        // Example: moving from a 31-day month to February of a leap year gives getDaysInMonth 29,
        // so the range shrinks and a selected 31 is lowered to 29 below.
        dayPicker.maxValue = maxDay

        // 设置显示文本
        setDayPickerDisplay()

        // 如果当前选择的日期超过最大值，则调整为最大值
        if (dayPicker.value > maxDay) {
            dayPicker.value = maxDay
        }
    }

    // 在Calendar对象上复用
    private val calendarCache = Calendar.getInstance()
    /**
     * Calendar months start at 0, hence month - 1. The lock keeps the shared calendar's fields
     * together.
     */
    private fun getDaysInMonth(year: Int, month: Int): Int {
        return synchronized(calendarCache) { // 确保线程安全
            // From the 1st, so a shorter month does not roll over from today's day.
            calendarCache.set(Calendar.DAY_OF_MONTH, 1)
            calendarCache.set(Calendar.YEAR, year)
            calendarCache.set(Calendar.MONTH, month - 1)
            // Example: month 2 of a leap year sets MONTH to 1 and returns 29; month 4 returns 30.
            calendarCache.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }

    /**
     * Date in dateFormat form, set when the form is filled and on each wheel change; checkForm and
     * toSave parse it, and the close button compares its parsed value with the record.
     */
    private var currentDate: String = ""

    // 更新选中日期的TextView
    internal fun updateSelectedDateTextView() {
        // Rebuilds the date from the three wheels, shows it in the long localized form and stores
        // the plain text in currentDate; without a context only the label changes.
        val year = yearPicker.value
        val month = monthPicker.value
        val day = dayPicker.value

        val date = formatDate(year, month, day)

        // 使用本地化格式化
        context?.let {
            tvDateValue.text = AppLocaleDateFormatter.safeParseYmdString(
                it,
                date,
                dateFormat,
                AppLocaleDateFormatter.DateType.LONG
            )
            currentDate = date
        } ?: run {
            tvDateValue.text = date
        }
    }


    private fun formatDate(year: Int, month: Int, day: Int): String {
        // No zero padding, so month 7 and day 4 give "...-7-4"; a fixed locale keeps the digits
        // the same whatever the device locale is.
        return String.format(Locale.CHINA, "%d-%d-%d", year, month, day)
    }

    /**
     * Read once when the fragment object is built; the current year, month and day and all date
     * limits derive from this one moment.
     */
    private val calendar = Calendar.getInstance()
    private val currentYear = calendar.get(Calendar.YEAR)
    private val currentMonth = calendar.get(Calendar.MONTH) + 1
    private val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

    // 年份范围
    private val minYear = 2020
    /**
     * The year range runs from minYear to the current year, so the year wheel offers no future
     * year.
     */
    private val maxYear = currentYear

    private fun EditText.hideKeyboardOnEnter() {
        // The Done, Next and unspecified keyboard actions only hide the keyboard and are reported
        // as handled; other actions keep their default handling.
        this.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_UNSPECIFIED,
                EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_DONE -> {
                    // 隐藏键盘
                    this@EditRecordSheetDialog.hideKeyboard()
                    true // 事件已处理
                }

                else -> false // 事件未处理
            }
        }
    }

    /**
     * The dismiss callback runs after the base class has finished dismissing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 调用外部回调
        dismissListener?.invoke()
    }

    /**
     * Turns off dragging, outside taps and cancellation, so swipes, outside taps and back presses
     * no longer close the sheet.
     */
    private fun disableSwipeDismiss() {
        dialog?.let { dlg ->
            val bottomSheetDialog = dlg as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
            val behavior = BottomSheetBehavior.from(bottomSheet)

            // 关键：禁用拖动关闭
            behavior.isDraggable = false

            // 同时禁用点击外部关闭
            bottomSheetDialog.setCanceledOnTouchOutside(false)

            // 可选：禁用返回键关闭
            this.isCancelable = false
        }
    }

    /**
     * Cancels any date update still running in the separate scope, which lifecycleScope would not
     * cancel on its own.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 取消协程
        coroutineScope.cancel()
        Log.e("###!!!EditRecordSheetDialog",  "onDestroy: EditRecordSheetDialog")
    }
}
