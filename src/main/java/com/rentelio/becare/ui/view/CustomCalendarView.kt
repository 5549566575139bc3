/*
 * Builds a month calendar widget: a header with previous/next month arrows, the month title and a
 * "today" button, a Sunday-first weekday row, and a seven-column RecyclerView with 42 day cells.
 * The view shows only a loading placeholder until init() is called; init() then builds the child
 * views and starts the first month load. Every month load rebuilds the list of DateInfo cells from
 * currentCalendar and updates the header text inside a main-thread coroutine. The selected day
 * lives in three shared fields that the adapter reads when binding and changes when clicked. Event
 * and disabled days are looked up as 8-digit year-month-day strings.
 */
package com.rentelio.becare.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.rentelio.becare.R
import com.rentelio.becare.util.OtherUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.AppLocaleDateFormatter

class CustomCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // 日期处理工具类
    private val dateFormat = object : ThreadLocal<SimpleDateFormat>() {
        // Each thread gets its own SimpleDateFormat, because that class is not thread-safe. The
        // yyyyMMdd pattern gives the same 8-digit key that formatDateInfoForCompare builds, so
        // converted Dates can be matched against grid cells.
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        }
    }

    // 颜色配置
    private val defaultTextColor: Int by lazy {
        ContextCompat.getColor(context, android.R.color.black)
    }
    private val todayTextColor: Int by lazy {
        ContextCompat.getColor(context, R.color.calendar_today_text)
    }
    private val disabledTextColor: Int by lazy {
        ContextCompat.getColor(context, android.R.color.darker_gray)
    }
    private val otherMonthTextColor: Int by lazy {
        ContextCompat.getColor(context, android.R.color.darker_gray)
    }
    /**
     * White text is drawn on top of the selectedBg drawable, so it is readable only while that
     * background is set.
     */
    private val selectedTextColor: Int = Color.WHITE
    private val selectedBg: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.circle_event_dot)
    }

    // 初始化标识
    private var endInit = false

    // 日期界限
    private val todayYear = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * These today values are read once, when the view is constructed, and are not refreshed later.
     * The month is Calendar's 0-based index, like every month field in this class.
     */
    private val todayMonth = Calendar.getInstance().get(Calendar.MONTH)
    private val todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /**
     * 当前显示的日期
     */
    private val currentCalendar = Calendar.getInstance().apply {
        // 清除时间部分，只保留日期
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * 存储选中的是第几年
     */
    private var selectedYear = todayYear

    /**
     * 存储选中的是第几月
     */
    private var selectedMonth = todayMonth

    /**
     * 存储选中的是第几日
     */
    private var selectedDay = todayDay

    /**
     * Entries are matched verbatim against formatDateInfoForCompare keys, so callers must pass
     * 8-digit yyyyMMdd strings. Any other form never shows a dot.
     */
    private val eventDates = HashSet<String>()// 有事件的日期

    /**
     * Filled only by setDisabledDates, which converts each Date to a yyyyMMdd key.
     */
    private val disabledDates = HashSet<String>() // 不可选的日期

    // 回调
    var onDateSelected: ((Date) -> Unit)? = null

    // 视图组件
    private lateinit var calendarRv: RecyclerView
    private lateinit var monthYearText: TextView
    /**
     * Assigned only in initViews. endInit guards every outside access, because reading a lateinit
     * property before it is set throws.
     */
    private lateinit var mAdapter: CalendarRvAdapter
    private val loadingView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_calendar_loading, this, false)
    }

    /**
     * Only the placeholder is added here. The header, weekday row and grid are built later by
     * init(), and they come after the hidden placeholder in the vertical order.
     */
    init {
        orientation = VERTICAL
        addView(loadingView)
    }

    /**
     * 这里过渡一下，防止初始化太慢
     */
    fun init(){
        // The order matters: the views and mAdapter must exist before loadMonthData touches
        // monthYearText and mAdapter. endInit is set last, so clicks and setter refreshes stay
        // ignored until then.
        loadingView.visibility = View.GONE
        initViews()
        loadMonthData()
        endInit = true
    }

    // 初始化视图
    private fun initViews() {
        // 顶部导航栏（年月，上个月、下个月，“返回今天”按钮）
        ConstraintLayout(context).apply header@{
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, getDp(16), 0, 0)

            /**
             * 上个月按钮
             */
            val prevBtn = ImageButton(context).apply {
                // The ConstraintSet below connects children by id, so each constrained child needs
                // a generated id before clone() runs.
                id = generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(SizeUtils.dp2px(38f), SizeUtils.dp2px(38f))
                scaleType = ImageView.ScaleType.FIT_START
                setImageResource(R.mipmap.icon_prev)
                background = null

                setOnClickListener {
                    if (!endInit) return@setOnClickListener
                    // Moving by a month can clamp the day, for example from the 31st to the 30th.
                    // This does not change what is shown, because calculateMonthDates always
                    // restarts from day 1.
                    currentCalendar.add(Calendar.MONTH, -1)
                    loadMonthData()
                }
                this@header.addView(this)
            }

            /**
             * 当前年月显示布局
             */
            monthYearText = TextView(context).apply {
                id = generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                minWidth = SizeUtils.dp2px(160F)
                textSize = 16f
                textAlignment = TEXT_ALIGNMENT_CENTER
                setTextColor(ContextCompat.getColor(context, R.color.list_title))
                this@header.addView(this)
            }

            /**
             * 下个月按钮
             */
            val nextBtn = ImageButton(context).apply {
                id = generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(SizeUtils.dp2px(38f), SizeUtils.dp2px(38f))
                scaleType = ImageView.ScaleType.FIT_START
                setImageResource(R.mipmap.icon_next)
                background = null

                setOnClickListener {
                    if (!endInit) return@setOnClickListener
                    currentCalendar.add(Calendar.MONTH, 1)
                    loadMonthData()
                }
                this@header.addView(this)
            }

            /**
             * 返回到今天按钮
             */
            val backToToday = LinearLayout(context).apply {
                id = generateViewId()
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                setPadding(getDp(8), getDp(4), getDp(8), getDp(4))
                setBackgroundResource(R.drawable.sta_today_btn_bg)
                orientation = HORIZONTAL
                gravity = Gravity.CENTER

                setOnClickListener {
                    if (!endInit) return@setOnClickListener
                    // 重置到今日
                    // 跳转今天
                    currentCalendar.set(Calendar.YEAR, todayYear)
                    currentCalendar.set(Calendar.MONTH, todayMonth)
                    currentCalendar.set(Calendar.DAY_OF_MONTH, todayDay)
                    // A disabled today is shown but not picked.
                    val todaySelectable = isSelectable(DateInfo(todayYear, todayMonth, todayDay, true))
                    if (todaySelectable) {
                        selectedYear = todayYear
                        selectedMonth = todayMonth
                        selectedDay = todayDay
                    }

                    loadMonthData()
                    // Calendar.set(year, month, day) leaves the hour, minute and second fields as
                    // they are, so the Date passed out keeps the current time of day.
                    if (todaySelectable) onDateSelected?.invoke(
                        Calendar.getInstance().let {
                            it.set(todayYear, todayMonth, todayDay)
                            it.time
                        })
                }
                this@header.addView(this)
            }

            ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(getDp(13), getDp(13)).also {
                    it.marginEnd = getDp(2)
                }
                setImageResource(R.mipmap.today_location)
                backToToday.addView(this)
            }
            TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                this.setTextSize(12f)
                setTextColor(Color.WHITE)
                text = context.getString(R.string.record_today)
                backToToday.addView(this)
            }

            // 设置布局约束
            val set = ConstraintSet()
            // clone() copies the current children's layout, so it must run after all four children
            // are added.
            set.clone(this)
            set.connect(monthYearText.id, ConstraintSet.START, 0, ConstraintSet.START)
            set.connect(monthYearText.id, ConstraintSet.END, 0, ConstraintSet.END)
            set.connect(monthYearText.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            set.connect(monthYearText.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            set.connect(prevBtn.id, ConstraintSet.END, monthYearText.id, ConstraintSet.START)
            set.connect(prevBtn.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            set.connect(prevBtn.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            set.connect(nextBtn.id, ConstraintSet.START, monthYearText.id, ConstraintSet.END)
            set.connect(nextBtn.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            set.connect(nextBtn.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            // 设置“今天”按钮
            set.connect(backToToday.id, ConstraintSet.END, 0, ConstraintSet.END)
            set.connect(backToToday.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            set.connect(backToToday.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            // 水平链式约束
            set.createHorizontalChain(
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                intArrayOf(prevBtn.id, monthYearText.id, nextBtn.id),
                null, ConstraintSet.CHAIN_SPREAD
            )

            // The arrows and title form a spread chain across the full width, while the today
            // button is pinned separately to the right edge on the same row.
            set.applyTo(this)
            this@CustomCalendarView.addView(this)
        }

        /**
         * 周几表头
         */
        LinearLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                getDp(40)
            )
            setPadding(getDp(4), 0, getDp(4), 0)
            // The seven labels each have weight 1 and width 0, so each takes exactly one-seventh
            // of the row, matching the seven grid columns below.
            weightSum = 7f

            // 获取本地星期几（周日为第一天）
            val weekdays = arrayOf(
                context.getString(R.string.sunday),
                context.getString(R.string.monday),
                context.getString(R.string.tuesday),
                context.getString(R.string.wednesday),
                context.getString(R.string.thursday),
                context.getString(R.string.friday),
                context.getString(R.string.saturday)
            )

            // The Sunday-first order must match calculateMonthDates, which lines the grid up on
            // Sunday. Reordering one without the other shifts every day under the wrong weekday.
            weekdays.forEach { day ->
                TextView(context).apply {
                    text = day
                    textSize = 12f
                    gravity = Gravity.CENTER
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.header_total_text_color
                        )
                    )
                    layoutParams = LayoutParams(
                        0,
                        LayoutParams.MATCH_PARENT,
                        1f
                    )
                }.also { addView(it) }
            }
            this@CustomCalendarView.addView(this)
        }

        // 添加RecyclerView列表
        calendarRv = RecyclerView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(310f)
            )
            // Seven columns times the 42 generated cells give six rows inside the fixed 310dp
            // height.
            layoutManager = GridLayoutManager(context, 7)
            setHasFixedSize(true)
            isHorizontalScrollBarEnabled=false
            isVerticalScrollBarEnabled=false
            setPadding(getDp(4), 0, getDp(4), 0)
        }
        // This lambda only updates the selection fields and the callback. The click listener in
        // onBindViewHolder restyles the old and new cells itself after the lambda returns.
        mAdapter = CalendarRvAdapter { dateInfo: DateInfo ->
            selectedYear = dateInfo.year
            selectedMonth = dateInfo.month
            selectedDay = dateInfo.day
            onDateSelected?.invoke(
                Calendar.getInstance().let {
                    it.set(dateInfo.year, dateInfo.month, dateInfo.day)
                    it.time
                })
            // 注意：不要在这里调用 loadMonthData()
        }
        calendarRv.adapter = mAdapter
        this@CustomCalendarView.addView(calendarRv)
    }

    /**
     * 加载月份数据
     */
    private fun loadMonthData() {
        // Both the grid data and the title are computed on the main dispatcher. A launch made
        // after release() has cancelled the scope never runs.
        coroutineScope.launch {
            val monthDates = calculateMonthDates()
            /**
             * 更新表头本地化年月显示
             */
            context?.let {
                // Builds a "year-month" string with the month shifted to 1-based, for example year
                // Y and index 0 gives "Y-1" for the "yyyy-M" pattern. The formatted result then
                // goes through OtherUtils' capitalizeFirstLetterLowerRest.
                monthYearText.text = with(OtherUtils) { (
                    AppLocaleDateFormatter.safeParseYmdString(
                        it,
                        "${currentCalendar.get(Calendar.YEAR)}-${currentCalendar.get(Calendar.MONTH) + 1}",
                        "yyyy-M",
                        AppLocaleDateFormatter.DateType.YEAR_MONTH
                    )
                ).capitalizeFirstLetterLowerRest() }
            } ?: run {
                // This fallback formats the full month name and year with the device default
                // locale.
                monthYearText.text = SimpleDateFormat(
                    "MMMM yyyy",
                    Locale.getDefault()
                ).format(currentCalendar.time)
            }
            mAdapter.setDates(monthDates)
        }
    }

    /**
     * The SupervisorJob keeps one failed load from cancelling later loads. release() cancels the
     * whole scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * 计算当前月份的日期
     */
    private fun calculateMonthDates(): List<DateInfo> {
        val dates = mutableListOf<DateInfo>()
        // Works on a clone, so rewinding to the previous month never moves the displayed month.
        val calendar = currentCalendar.clone() as Calendar

        // The year and month are captured before the rewind, so each cell can be marked as
        // belonging to the displayed month or not.
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        // 设置为当月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // 获取当月的第一天是星期几（1=周日, 2=周一, ..., 7=周六）
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // 计算需要添加的前置天数（显示上个月的日期）
        val prependDays = firstDayOfWeek - Calendar.SUNDAY
        // 设置日历到前置天数之前
        calendar.add(Calendar.DAY_OF_MONTH, -prependDays)
        // 显示6周（42天）
        for (i in 0 until 42) {
            // Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and three days are prepended.
            // The first cell is then the Sunday before, and 42 consecutive days follow, spilling
            // into the next month as needed.
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            dates.add(
                DateInfo(
                    year = year,
                    month = month,
                    day = day,
                    isCurrentMonth = year == currentYear && month == currentMonth,
                )
            )
            // Adding one day at a time lets Calendar roll over month and year ends.
            calendar.add(Calendar.DATE, 1)
        }
        return dates
    }

    /**
     * 设置有事件的日期列表
     */
    fun setEventDates(dates: Collection<String>) {
        // The old set is replaced, not merged.
        eventDates.clear()
        eventDates.addAll(dates)
        // Before init() the adapter does not exist yet. The stored set is still used by the first
        // bind after init().
        if (endInit) mAdapter.notifyDataSetChanged()
    }

    /**
     * 设置禁用日期
     */
    fun setDisabledDates(dates: Collection<Date>) {
        // Converts each Date with the device time zone, so only its calendar day counts and its
        // time of day is dropped.
        disabledDates.clear()
        dates.forEach { date ->
            disabledDates.add(formatDateForCompare(date))
        }
        if (endInit) mAdapter.notifyDataSetChanged()
    }

    // 线程安全的日期格式化
    fun formatDateForCompare(date: Date): String {
        return dateFormat.get()?.format(date) ?: ""
    }

    // 4位年+2位月+2位日
    private fun formatDateInfoForCompare(dateInfo: DateInfo): String {
        // Calendar months are 0-based, so 1 is added, and index 0 becomes "01". Zero padding keeps
        // the key in the same 8-digit form as the yyyyMMdd strings.
        return String.format(
            Locale.getDefault(),
            "%04d%02d%02d",
            dateInfo.year,
            dateInfo.month + 1,
            dateInfo.day
        )
    }

    // 禁止选择将来日期，禁用日期
    private fun isSelectable(dateInfo: DateInfo): Boolean {
        // 1. 未来日期不可选（如果需要）
        if (dateInfo.year < todayYear ||
            (dateInfo.year <= todayYear &&
                    (dateInfo.month < todayMonth ||
                            (dateInfo.month <= todayMonth && dateInfo.day <= todayDay)))
        ) {
            // 2. 检查是否在禁用列表中
            if (!disabledDates.contains(formatDateInfoForCompare(dateInfo))) return true
        }
        // The comparison above runs year, then month, then day, so today and every earlier day
        // pass. Example: a day in today's year with a smaller month index passes even if its day
        // number is larger. Later days, and passing days listed in disabledDates, end here.
        return false
    }


    private fun isToday(dateInfo: DateInfo): Boolean {
        return dateInfo.year == todayYear &&
                dateInfo.month == todayMonth &&
                dateInfo.day == todayDay
    }

    /**
     * The selected day may lie outside the displayed grid. In that case no cell matches, and the
     * highlight comes back when that month is shown again.
     */
    private fun isSelected(dateInfo: DateInfo): Boolean {
        return dateInfo.year == selectedYear &&
                dateInfo.month == selectedMonth &&
                dateInfo.day == selectedDay
    }

    /**
     * 释放协程，防止内存泄漏
     */
    fun release() {
        // The scope is not recreated, so after this no month change refreshes the grid or title.
        coroutineScope.cancel() // 取消所有协程
    }

    /**
     * RecyclerView 适配器
     */
    inner class CalendarRvAdapter(
        private val onItemClick: (DateInfo) -> Unit,
    ) : RecyclerView.Adapter<CalendarRvAdapter.ViewHolder>() {

        /**
         * Replaced as a whole list on every month load. Positions index straight into it.
         */
        private var dates: List<DateInfo> = emptyList()

        /**
         * A full refresh is used because every cell may change when the month changes.
         */
        fun setDates(newDates: List<DateInfo>) {
            dates = newDates
            notifyDataSetChanged()
        }

        /**
         * Scans the current 42 cells. It returns -1 when the selected day is not in this grid, for
         * example after moving to another month.
         */
        private fun findSelectedPosition(): Int {
            dates.forEachIndexed { index, info ->
                if (info.year == selectedYear && info.month == selectedMonth && info.day == selectedDay) {
                    return index
                }
            }
            return -1 // 未找到
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_calendar_day, parent, false)
            return ViewHolder(view)
        }

        /**
         * The listener captures this bind's position and dateInfo. It is replaced on every rebind,
         * so a recycled holder never keeps an old cell's data.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val dateInfo = dates[position]
            holder.bind(dateInfo)

            // Order of checks: a tap on the already selected cell does nothing, and so does a tap
            // on a future or disabled day. Only then is the selection changed and restyled.
            holder.itemView.setOnClickListener {
                // 上一个选中项的位置
                val previousSelectedPosition = findSelectedPosition()
                // 检查是否点了自己，点自己无效
                if (previousSelectedPosition == position) return@setOnClickListener
                // 检查是否为禁用日期
                if (!isSelectable(dateInfo)) return@setOnClickListener

                // 调用点击事件(改变selectedDate)
                onItemClick(dateInfo)

                // The old cell is restyled by hand instead of rebinding. If it is off screen,
                // findViewHolderForAdapterPosition returns null and the cell is drawn correctly
                // later by bind(), which reads the new selection fields.
                if (previousSelectedPosition >= 0 && previousSelectedPosition < itemCount) {
                    // 重置上一个选中项
                    (calendarRv.findViewHolderForAdapterPosition(previousSelectedPosition) as? ViewHolder)
                        ?.let { vh ->
                            val infoToReset = dates[previousSelectedPosition]
                            // Only colours and the background are reset here. Alpha is left alone
                            // because selecting a cell never changes it.
                            vh.selectedBgView?.background = null
                            if (isToday(infoToReset)) { // 恢复“今日”的特殊样式
                                vh.number?.setTextColor(todayTextColor)
                                vh.todayText?.setTextColor(todayTextColor)
                            } else if (!infoToReset.isCurrentMonth) {
                                vh.number?.setTextColor(otherMonthTextColor)
                            } else if (!isSelectable(infoToReset)) {
                                vh.number?.setTextColor(disabledTextColor)
                            } else {
                                vh.number?.setTextColor(defaultTextColor)
                            }
                        }
                }
                // 设置新选中项样式
                holder.number?.setTextColor(selectedTextColor)
                // 设置选中背景
                holder.selectedBgView?.background = selectedBg
                // The today label takes the selected colour too, so it stays readable on the
                // selected background.
                if (isToday(dateInfo)) holder.todayText?.setTextColor(selectedTextColor)

            }
        }

        override fun getItemCount(): Int = dates.size

        /**
         * The day views are looked up once per holder. number, todayText and selectedBgView are
         * nullable and used with safe calls, while container and eventDot are dereferenced
         * directly.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val container =
                itemView.findViewById<ConstraintLayout>(R.id.day_container)
            val number: TextView? =
                itemView.findViewById(R.id.day_number)
            val todayText: TextView? =
                itemView.findViewById(R.id.today_text)
            private val eventDot =
                itemView.findViewById<View>(R.id.event_dot)
            val selectedBgView: View? =
                itemView.findViewById<View>(R.id.v_selected_bg)

            /**
             * Every visual property is reset first, because recycled holders carry over the
             * previous cell's styling.
             */
            fun bind(dateInfo: DateInfo) {
                // 显示日期数字
                number?.text = dateInfo.day.toString()

                // 重置所有状态
                todayText?.visibility = View.GONE
                eventDot.visibility = View.GONE
                selectedBgView?.background = null
                number?.setTextColor(defaultTextColor)
                // The later checks overwrite one another, so the last one that applies wins.
                // Selection decides the text colour over other-month, other-month over disabled,
                // and disabled over today. For alpha, other-month gives 0.3 and disabled gives
                // 0.5.
                container.alpha = 1.0f

                // 今日标记
                if (isToday(dateInfo)) {
                    todayText?.visibility = View.VISIBLE
                    number?.setTextColor(todayTextColor)
                    todayText?.setTextColor(todayTextColor)
                }

                // 事件标记
                if (eventDates.contains(formatDateInfoForCompare(dateInfo))) {
                    eventDot.visibility = View.VISIBLE
                }

                // 禁用状态
                if (!isSelectable(dateInfo)) {
                    // Future days and disabled days both land here, since isSelectable rejects
                    // both.
                    number?.setTextColor(disabledTextColor)
                    container.alpha = 0.5f
                }

                // 非当月日期
                if (!dateInfo.isCurrentMonth) {
                    // This runs after the disabled check, so a cell that is both outside the month
                    // and disabled ends with alpha 0.3.
                    number?.setTextColor(otherMonthTextColor)
                    container.alpha = 0.3f
                }

                // 选中状态
                if (isSelected(dateInfo)) {
                    // Selection is applied last, so a selected day outside the month gets the
                    // background and white text but keeps alpha 0.3.
                    selectedBgView?.background = selectedBg
                    number?.setTextColor(selectedTextColor)
                    if (isToday(dateInfo)) {
                        // getDp below truncates instead of rounding: with density 2.75, 13dp gives
                        // 35.75 and becomes 35px.
                        todayText?.setTextColor(selectedTextColor)
                    }
                }
            }
        }
    }

    // dp转px
    private fun getDp(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
}
