/*
 * Shows a user's feeding statistics in four tabs (day, week, month and year), each with its own
 * totals header, chart or calendar, and record list. A tab click or sub-tab click calls that tab's
 * configure method. The configure method reuses cached view-model results when they exist;
 * otherwise it starts a load whose callback stores the result in a map and then calls the matching
 * set method to fill the views. Selected date, week, month and year, the active tab and the
 * total/left/right choice are shared fields that the loaders read when they run. Record deletes,
 * edits and additions reload the active tab.
 */
package com.rentelio.becare.ui.fragment.statistics

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseFragment
import com.rentelio.becare.data.model.SuckRecord
import com.rentelio.becare.data.model.dao.DailyStats
import com.rentelio.becare.data.model.dao.MonthlyStats
import com.rentelio.becare.data.model.dao.WeekStats
import com.rentelio.becare.data.model.dao.YearlyStats
import com.rentelio.becare.databinding.FragmentStatisticsBinding
import com.rentelio.becare.ui.activity.statistics.EditRecordSheetDialog
import com.rentelio.becare.ui.activity.statistics.RecordViewModel
import com.rentelio.becare.ui.activity.statistics.RecordViewModelFactory
import com.rentelio.becare.ui.activity.statistics.adapter.MonthAdapter
import com.rentelio.becare.ui.activity.statistics.adapter.YearAdapter
import com.rentelio.becare.ui.view.MonthPickerSheetDialog
import com.rentelio.becare.ui.view.SinglePickerSheetDialog
import com.rentelio.becare.util.LanguageUtil
import com.rentelio.becare.util.OtherUtils
import com.rentelio.becare.util.TimeUtils
import com.rentelio.becare.util.WeekDateManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppLocaleDateFormatter
import unnamed.AppLocaleDateFormatter.DateType
import java.util.Calendar
import kotlin.math.max

/**
 * Most fields below are caches shared by the load, set and configure paths. A tab's cached data is
 * reused by its configure method until reloadData, a delete or a saved edit clears or replaces it.
 */
class StatisticsFragment :
    BaseFragment<FragmentStatisticsBinding>(FragmentStatisticsBinding::inflate) {

    /**
     * Tag for this class's log lines, kept apart from the shorter tag used by the scroll and
     * month-list logs.
     */
    private val mTag = "###!!!StatisticsFragment"
    /**
     * Scoped to the hosting activity through activityViewModels, so the same RecordViewModel
     * instance outlives this fragment's view and is built once by the factory from the
     * application.
     */
    private val recordViewModel: RecordViewModel by activityViewModels {
        RecordViewModelFactory(requireActivity().application)
    }
    /**
     * The tab that is showing now. Load callbacks compare it before writing to views or adapters,
     * so a reply that arrives after the user has switched tabs only fills its cache.
     */
    internal var tabIndex = Tab.DAY
    /**
     * Set in initView from the saved language. It must be set before initYearOptionsData runs,
     * because that method reads it to decide whether each year option gets a suffix.
     */
    private var isZh = true
    /**
     * Height of clHeaderBox, measured on the first global layout. Both sticky thresholds subtract
     * it so that a total box counts as stuck once it reaches the header's bottom edge.
     */
    internal var headerHeight = 0
    /**
     * Screen top of clDayTotal at first layout. Until it is measured the threshold stays 0 and the
     * scroll listener returns early.
     */
    private var tabDayTotalOriginalTop: Int = 0
    private var tabDayTotalThreshold: Int = 0
    /**
     * Filled the first time the month tab is opened, when clTabMonthDayTotal has been laid out. A
     * threshold of 0 means it has not been measured yet, and llMonth's click uses that to register
     * the listener only once.
     */
    internal var tabMonthTotalOriginalTop: Int = 0
    internal var tabMonthTotalThreshold: Int = 0
    /**
     * The two flags record whether a fixed copy is currently shown. The scroll listener then
     * changes visibility only when the scroll crosses a threshold, not on every scroll event.
     */
    private var isTabMonthTotalFixed = false
    private var isTabDayTotalFixed = false
    /**
     * 0 selects overall totals, 1 left and 2 right. The month and year set methods and the month
     * chart pick their field from this value.
     */
    private var tabTotalIndex = 0
    internal enum class Tab {
        DAY, WEEK, MONTH, YEAR
    }

    /**
     * The calendar is released while the binding can still be reached, before the base class tears
     * the view down.
     */
    override fun onDestroyView() {
        binding.calendarView.release()
        super.onDestroyView()
    }

    override fun initView() {
        super.initView()
        // The header is padded by the status-bar height so its content starts below the bar.
        val statusBarHeight = getStatusBarHeight()
        binding.header.setPadding(0, statusBarHeight, 0, 0)
        binding.tvDay.isSelected = true
        binding.tvTabTotal.isSelected = true
        // If mContext is null, the language check is skipped and isZh keeps its default of true,
        // so year options would get the suffix.
        mContext?.let {
            isZh = LanguageUtil.getSavedLanguage(it) == "zh"
            binding.tvDayDate.text =
                AppLocaleDateFormatter.format(it, calendar.timeInMillis, DateType.LONG)
            binding.tvDayDateFixed.text = binding.tvDayDate.text
        }
        // Posted so that calendar init and its date handler run after the view has been attached
        // and laid out.
        view?.post {
            binding.calendarView.init()
            binding.calendarView.onDateSelected = SelectedDateHandler(this)
        }
        // The order matters. isZh is already set for initYearOptionsData, and the day adapter is
        // attached before reloadData so that setDayData's setupData reaches the visible list.
        // initWeekChart fills weekDayNames and the week renderer, which setWeekData needs before
        // any week tab use.
        initMonthChart()
        initYearOptionsData()
        initClick()
        initRecyclerView()
        // The unpadded form is used, so a day of month 7 in March gives "Y-3-7". This matches the
        // "$year-$month-$day" keys built by setupMonthChart.
        defaultDate = "$currentYear-$currentMonth-$currentDay"
        selectedDate = defaultDate
        initDayAdapter()
        reloadData()
        dimNextWeekArrow(true)
        // At start-up the week label shows the current week in its "current" wording and the next
        // arrow is dimmed.
        val week = weekManager.currentWeek
        setCurrentWeek(week?.formatDate ?: "")
        initWeekChart()
        // The listener removes itself on the first layout pass, so the measurement happens once.
        // Later layout changes do not move the day threshold.
        binding.clDayTotal.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.clDayTotal.viewTreeObserver.removeOnGlobalLayoutListener(this)
                headerHeight = binding.clHeaderBox.height
                val location = IntArray(2)
                binding.clDayTotal.getLocationOnScreen(location)
                // For example, an on-screen top of 900 px and a header of 200 px give a threshold
                // of 700. Once scrollY reaches 700, the box would be hidden under the header, so
                // the fixed copy is shown.
                tabDayTotalOriginalTop = location[1]
                tabDayTotalThreshold = tabDayTotalOriginalTop - headerHeight
            }
        })
        // Both sticky boxes are driven from one listener. The day block runs on every tab so its
        // flag stays in step with the scroll position, while the month block runs only on the
        // month tab.
        binding.scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (tabDayTotalThreshold == 0) return@setOnScrollChangeListener
            if (tabDayTotalThreshold > 0) {
                if (scrollY >= tabDayTotalThreshold && !isTabDayTotalFixed) {
                    // The fixed day box appears only on the day tab, but the flag still flips on
                    // other tabs. llDay's click can then show the fixed copy straight away when
                    // the scroll is already past the threshold.
                    if (tabIndex == Tab.DAY) {
                        binding.clDayTotalFixed.visibility = View.VISIBLE
                    }
                    isTabDayTotalFixed = true
                } else if (scrollY < tabDayTotalThreshold && isTabDayTotalFixed) {
                    binding.clDayTotalFixed.visibility = View.GONE
                    isTabDayTotalFixed = false
                }
            }
            // The month threshold stays 0 until the month tab has been opened and measured, so
            // there is no sticking before then.
            if (tabIndex == Tab.MONTH && tabMonthTotalThreshold > 0) {
                if (scrollY >= tabMonthTotalThreshold && !isTabMonthTotalFixed) {
                    binding.clMonthTotalFixed.visibility = View.VISIBLE
                    isTabMonthTotalFixed = true
                } else if (scrollY < tabMonthTotalThreshold && isTabMonthTotalFixed) {
                    binding.clMonthTotalFixed.visibility = View.GONE
                    isTabMonthTotalFixed = false
                }
            }
        }
    }

    private fun initRecyclerView() {
        // Pull-to-refresh reloads the active tab. The loads clear the spinner in their callbacks;
        // the day, month and year loads are skipped while their loading flag is set, and the week
        // load requires both weeks to be known.
        binding.swipeRefreshLayout.setColorSchemeResources(
            R.color.textColorPrimary,
            R.color.app_main
        )
        binding.swipeRefreshLayout.setOnRefreshListener {
            lifecycleScope.launch {
                reloadData()
            }
        }
        // Slightly slower add and remove animations for list changes after deletes and reloads.
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 300
            removeDuration = 300
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Adapter animations are paused while the list is dragged or settling and resumed when it
        // goes idle. The week tab has no adapter attached, so it does nothing.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.i("###!!!", "onScrollStateChanged: 共吧")
                when (tabIndex) {
                    Tab.DAY -> {
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                dayAdapter.resumeAnimations()
                            }

                            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                                dayAdapter.pauseAnimations()
                            }
                        }
                    }

                    Tab.WEEK -> {

                    }

                    Tab.MONTH -> {
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                monthAdapter.resumeAnimations()
                            }

                            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                                monthAdapter.pauseAnimations()
                            }
                        }
                    }

                    Tab.YEAR -> {
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                yearAdapter.resumeAnimations()
                            }

                            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                                yearAdapter.pauseAnimations()
                            }
                        }
                    }

                    else -> {}
                }
            }
        })
    }

    /**
     * Clears the active tab's caches and starts its loads, so the next set call uses fresh data.
     * Caches of other tabs are left as they are. The year branch clears nothing and relies on the
     * new results overwriting yearData and monthData.
     */
    private fun reloadData() {
        when (tabIndex) {
            Tab.DAY -> {
                dailyStats?.clear()
                dailyDetailStats.clear()
                loadDayData()
            }
            Tab.WEEK -> {
                weekStats.clear()
                // With a known week, the arrow dimming and label are refreshed from it before
                // loading. With none, setWeekData runs at once and draws zero bars.
                val week = weekManager.currentWeek
                if (week != null) {
                    dimNextWeekArrow(week.isCurrent)
                    setCurrentWeek(week.formatDate)
                    loadWeekData()
                } else {
                    setWeekData()
                }
            }
            Tab.MONTH -> {
                monthStats.clear()
                monthDetailStats.clear()
                loadMonthData()
            }
            Tab.YEAR -> {
                loadYearData()
                loadYearDetailData(selectedYear.toString())
            }
            else -> {}
        }
    }

    /**
     * Each flag drops a new load of its kind while one is in flight and is reset inside that
     * load's callback.
     */
    private var loadingDayData = false
    private var loadingMonthData = false
    private var loadingYearData = false

    private fun initClick() {
        // All four tab handlers follow the same shape. They act only when the tab changes, update
        // selection marks and underline views, switch the shared layout's visibility, attach the
        // tab's adapter, then call its configure method last so that data lands in the new
        // adapter.
        binding.llDay.setOnClickListener {
            if (tabIndex != Tab.DAY) {
                tabIndex = Tab.DAY
                binding.tvDay.isSelected = true
                binding.tvWeek.isSelected = false
                binding.tvMonth.isSelected = false
                binding.tvYear.isSelected = false
                binding.calendarView.visibility = View.VISIBLE
                binding.llTopContent.visibility = View.GONE
                binding.vDayLine.visibility = View.VISIBLE
                binding.vWeekLine.visibility = View.INVISIBLE
                binding.vMonthLine.visibility = View.INVISIBLE
                binding.vYearLine.visibility = View.INVISIBLE
                binding.clDayTotal.visibility = View.VISIBLE
                // If the page is still scrolled past the day threshold from earlier, the fixed day
                // copy is brought back.
                if (isTabDayTotalFixed) {
                    if (binding.clDayTotalFixed.visibility == View.GONE) {
                        binding.clDayTotalFixed.visibility = View.VISIBLE
                    }
                }
                if (binding.clMonthTotalFixed.visibility == View.VISIBLE) {
                    binding.clMonthTotalFixed.visibility = View.GONE
                }
                binding.llMonthChartContent.visibility = View.GONE
                binding.llWeekChartContent.visibility = View.GONE
                // The conditional INVISIBLE/VISIBLE swaps keep the shared header rows in place:
                // INVISIBLE holds their layout space between tabs, while GONE is used for whole
                // sections that change.
                if (binding.clDate.visibility == View.INVISIBLE) {
                    binding.clDate.visibility = View.VISIBLE
                }
                if (binding.llTotalTab.visibility == View.INVISIBLE) {
                    binding.llTotalTab.visibility = View.VISIBLE
                }
                if (binding.tvTotalTip.visibility == View.INVISIBLE) {
                    binding.tvTotalTip.visibility = View.VISIBLE
                }
                if (binding.llTotalBox.visibility == View.INVISIBLE) {
                    binding.llTotalBox.visibility = View.VISIBLE
                }
                if (binding.clWeekDate.visibility == View.VISIBLE) {
                    binding.clWeekDate.visibility = View.INVISIBLE
                }
                if (binding.tvCurrentTotalTip.visibility == View.VISIBLE) {
                    binding.tvCurrentTotalTip.visibility = View.INVISIBLE
                }
                if (binding.llWeekPreviousTotalBox.visibility == View.VISIBLE) {
                    binding.llWeekPreviousTotalBox.visibility = View.INVISIBLE
                }
                if (binding.llWeekCurrentTotalBox.visibility == View.VISIBLE) {
                    binding.llWeekCurrentTotalBox.visibility =
                        View.INVISIBLE
                }
                if (binding.clCompare.visibility == View.VISIBLE) {
                    binding.clCompare.visibility = View.INVISIBLE
                }
                if (binding.recyclerView.visibility == View.GONE) {
                    binding.recyclerView.visibility = View.VISIBLE
                }
                if (binding.vYearMarginTop.visibility == View.VISIBLE) {
                    binding.vYearMarginTop.visibility = View.GONE
                }
                // setDayData on the day path pushes the list into dayAdapter, so the adapter must
                // be attached first.
                initDayAdapter()
                configureDay()
            }
        }
        binding.llWeek.setOnClickListener {
            if (tabIndex != Tab.WEEK) {
                tabIndex = Tab.WEEK
                binding.tvWeek.isSelected = true
                binding.tvMonth.isSelected = false
                binding.tvDay.isSelected = false
                binding.tvYear.isSelected = false
                // The week tab hides the record list and swaps the date and totals row for the
                // week date, the two week totals and the comparison row.
                binding.vWeekLine.visibility = View.VISIBLE
                binding.vMonthLine.visibility = View.INVISIBLE
                binding.vDayLine.visibility = View.INVISIBLE
                binding.vYearLine.visibility = View.INVISIBLE
                binding.llMonthChartContent.visibility = View.GONE
                binding.llWeekChartContent.visibility = View.VISIBLE
                if (binding.calendarView.visibility == View.VISIBLE) {
                    binding.calendarView.visibility = View.GONE
                }
                if (binding.llTopContent.visibility == View.GONE) {
                    binding.llTopContent.visibility = View.VISIBLE
                }
                if (binding.clDayTotal.visibility == View.VISIBLE) {
                    binding.clDayTotal.visibility = View.GONE
                }
                if (binding.clDate.visibility == View.VISIBLE) {
                    binding.clDate.visibility = View.INVISIBLE
                }
                if (binding.clDayTotalFixed.visibility == View.VISIBLE) {
                    binding.clDayTotalFixed.visibility = View.GONE
                }
                if (binding.clMonthTotalFixed.visibility == View.VISIBLE) {
                    binding.clMonthTotalFixed.visibility = View.GONE
                }
                if (binding.llTotalTab.visibility == View.VISIBLE) {
                    binding.llTotalTab.visibility = View.INVISIBLE
                }
                if (binding.llTotalBox.visibility == View.VISIBLE) {
                    binding.llTotalBox.visibility = View.INVISIBLE
                }
                if (binding.clWeekDate.visibility == View.INVISIBLE) {
                    binding.clWeekDate.visibility = View.VISIBLE
                }
                if (binding.tvCurrentTotalTip.visibility == View.INVISIBLE) {
                    binding.tvCurrentTotalTip.visibility = View.VISIBLE
                }
                if (binding.llWeekPreviousTotalBox.visibility == View.INVISIBLE) {
                    binding.llWeekPreviousTotalBox.visibility =
                        View.VISIBLE
                }
                if (binding.llWeekCurrentTotalBox.visibility == View.INVISIBLE) {
                    binding.llWeekCurrentTotalBox.visibility =
                        View.VISIBLE
                }
                if (binding.recyclerView.visibility == View.VISIBLE) {
                    binding.recyclerView.visibility = View.GONE
                }
                if (binding.vYearMarginTop.visibility == View.VISIBLE) {
                    binding.vYearMarginTop.visibility = View.GONE
                }
                // The recycler's adapter is set to null, so the list-scroll listener finds nothing
                // to pause on this tab.
                initWeekAdapter()
                configureWeek()
            }
        }
        binding.llMonth.setOnClickListener {
            if (tabIndex != Tab.MONTH) {
                tabIndex = Tab.MONTH
                binding.tvMonth.isSelected = true
                binding.tvDay.isSelected = false
                binding.tvWeek.isSelected = false
                binding.tvYear.isSelected = false
                binding.vMonthLine.visibility = View.VISIBLE
                binding.vDayLine.visibility = View.INVISIBLE
                binding.vWeekLine.visibility = View.INVISIBLE
                binding.vYearLine.visibility = View.INVISIBLE
                binding.llMonthChartContent.visibility = View.VISIBLE
                binding.llWeekChartContent.visibility = View.GONE
                if (binding.calendarView.visibility == View.VISIBLE) {
                    binding.calendarView.visibility = View.GONE
                }
                if (binding.llTopContent.visibility == View.GONE) {
                    binding.llTopContent.visibility = View.VISIBLE
                }
                if (binding.clDayTotal.visibility == View.VISIBLE) {
                    binding.clDayTotal.visibility = View.GONE
                }
                if (binding.clDayTotalFixed.visibility == View.VISIBLE) {
                    binding.clDayTotalFixed.visibility = View.GONE
                }
                if (binding.clMonthTotalFixed.visibility == View.VISIBLE) {
                    binding.clMonthTotalFixed.visibility = View.GONE
                }
                // The listener is added only while the month threshold is still 0. It fires on the
                // next layout, after the visibility changes below make the month day box take its
                // place.
                if (tabMonthTotalThreshold == 0) {
                    binding.clTabMonthDayTotal.viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                binding.clTabMonthDayTotal.viewTreeObserver.removeOnGlobalLayoutListener(
                                    this
                                )
                                val location = IntArray(2)
                                binding.clTabMonthDayTotal.getLocationOnScreen(location)
                                tabMonthTotalOriginalTop = location[1]
                                tabMonthTotalThreshold = tabMonthTotalOriginalTop - headerHeight
                            }
                        })
                }
                if (binding.clDate.visibility == View.INVISIBLE) {
                    binding.clDate.visibility = View.VISIBLE
                }
                if (binding.llTotalTab.visibility == View.INVISIBLE) {
                    binding.llTotalTab.visibility = View.VISIBLE
                }
                if (binding.llTotalBox.visibility == View.INVISIBLE) {
                    binding.llTotalBox.visibility = View.VISIBLE
                }
                if (binding.clWeekDate.visibility == View.VISIBLE) {
                    binding.clWeekDate.visibility = View.INVISIBLE
                }
                if (binding.tvCurrentTotalTip.visibility == View.VISIBLE) {
                    binding.tvCurrentTotalTip.visibility = View.INVISIBLE
                }
                if (binding.llWeekPreviousTotalBox.visibility == View.VISIBLE) {
                    binding.llWeekPreviousTotalBox.visibility =
                        View.INVISIBLE
                }
                if (binding.llWeekCurrentTotalBox.visibility == View.VISIBLE) {
                    binding.llWeekCurrentTotalBox.visibility =
                        View.INVISIBLE
                }
                if (binding.clCompare.visibility == View.VISIBLE) {
                    binding.clCompare.visibility = View.INVISIBLE
                }
                if (binding.recyclerView.visibility == View.GONE) {
                    binding.recyclerView.visibility = View.VISIBLE
                }
                if (binding.vYearMarginTop.visibility == View.VISIBLE) {
                    binding.vYearMarginTop.visibility = View.GONE
                }
                initMonthAdapter()
                configureMonth()
            }
        }
        binding.llYear.setOnClickListener {
            if (tabIndex != Tab.YEAR) {
                tabIndex = Tab.YEAR
                binding.tvYear.isSelected = true
                binding.tvDay.isSelected = false
                binding.tvWeek.isSelected = false
                binding.tvMonth.isSelected = false
                binding.vYearLine.visibility = View.VISIBLE
                binding.vDayLine.visibility = View.INVISIBLE
                binding.vWeekLine.visibility = View.INVISIBLE
                binding.vMonthLine.visibility = View.INVISIBLE
                binding.llMonthChartContent.visibility = View.GONE
                binding.llWeekChartContent.visibility = View.GONE
                if (binding.calendarView.visibility == View.VISIBLE) {
                    binding.calendarView.visibility = View.GONE
                }
                if (binding.llTopContent.visibility == View.GONE) {
                    binding.llTopContent.visibility = View.VISIBLE
                }
                if (binding.clDayTotal.visibility == View.VISIBLE) {
                    binding.clDayTotal.visibility = View.GONE
                }
                if (binding.clDayTotalFixed.visibility == View.VISIBLE) {
                    binding.clDayTotalFixed.visibility = View.GONE
                }
                if (binding.clMonthTotalFixed.visibility == View.VISIBLE) {
                    binding.clMonthTotalFixed.visibility = View.GONE
                }
                if (binding.clDate.visibility == View.INVISIBLE) {
                    binding.clDate.visibility = View.VISIBLE
                }
                if (binding.llTotalTab.visibility == View.INVISIBLE) {
                    binding.llTotalTab.visibility = View.VISIBLE
                }
                if (binding.llTotalBox.visibility == View.INVISIBLE) {
                    binding.llTotalBox.visibility = View.VISIBLE
                }
                if (binding.clWeekDate.visibility == View.VISIBLE) {
                    binding.clWeekDate.visibility = View.INVISIBLE
                }
                if (binding.tvCurrentTotalTip.visibility == View.VISIBLE) {
                    binding.tvCurrentTotalTip.visibility = View.INVISIBLE
                }
                if (binding.llWeekPreviousTotalBox.visibility == View.VISIBLE) {
                    binding.llWeekPreviousTotalBox.visibility =
                        View.INVISIBLE
                }
                if (binding.llWeekCurrentTotalBox.visibility == View.VISIBLE) {
                    binding.llWeekCurrentTotalBox.visibility =
                        View.INVISIBLE
                }
                if (binding.clCompare.visibility == View.VISIBLE) {
                    binding.clCompare.visibility = View.INVISIBLE
                }
                if (binding.recyclerView.visibility == View.GONE) {
                    binding.recyclerView.visibility = View.VISIBLE
                }
                // The year tab's date label comes from the record_year string. selectYear later
                // looks this text up among yearOptions to choose the picker's starting row.
                binding.tvDate.text = getString(R.string.record_year, selectedYear)
                if (binding.vYearMarginTop.visibility == View.GONE) {
                    binding.vYearMarginTop.visibility = View.VISIBLE
                }
                initYearAdapter()
                configureYear()
            }
        }
        // The three sub-tabs switch between total, left and right figures. Re-running the active
        // tab's configure method re-renders with the new tabTotalIndex, and it only loads when the
        // cache has nothing.
        binding.tvTabTotal.setOnClickListener {
            if (tabTotalIndex != 0) {
                tabTotalIndex = 0
                binding.tvTabTotal.isSelected = true
                binding.tvTabLeft.isSelected = false
                binding.tvTabRight.isSelected = false
                when (tabIndex) {
                    Tab.DAY -> configureDay()
                    Tab.WEEK -> configureWeek()
                    Tab.MONTH -> configureMonth()
                    Tab.YEAR -> configureYear()
                    else -> {}
                }
            }
        }
        binding.tvTabLeft.setOnClickListener {
            if (tabTotalIndex != 1) {
                tabTotalIndex = 1
                binding.tvTabTotal.isSelected = false
                binding.tvTabLeft.isSelected = true
                binding.tvTabRight.isSelected = false
                when (tabIndex) {
                    Tab.DAY -> configureDay()
                    Tab.WEEK -> configureWeek()
                    Tab.MONTH -> configureMonth()
                    Tab.YEAR -> configureYear()
                    else -> {}
                }
            }
        }
        binding.tvTabRight.setOnClickListener {
            if (tabTotalIndex != 2) {
                tabTotalIndex = 2
                binding.tvTabTotal.isSelected = false
                binding.tvTabLeft.isSelected = false
                binding.tvTabRight.isSelected = true
                when (tabIndex) {
                    Tab.DAY -> configureDay()
                    Tab.WEEK -> configureWeek()
                    Tab.MONTH -> configureMonth()
                    Tab.YEAR -> configureYear()
                    else -> {}
                }
            }
        }
        // The date row opens a picker only on the month and year tabs. Day dates come from the
        // calendar view, and weeks from the arrows.
        binding.clDate.setOnClickListener {
            when (tabIndex) {
                Tab.MONTH -> selectMonth()
                Tab.YEAR -> selectYear()
                else -> {}
            }
        }
        // navigationFlags blocks a second tap for 500 ms. Moving back always leaves the current
        // week, so the label drops its "current" wording and the next arrow is undimmed.
        binding.ivWeekPrevious.setOnClickListener {
            if (!navigationFlags) {
                navigationFlags = true
                val week = weekManager.moveToPreviousWeek()
                if (week != null) {
                    binding.tvWeekDate.text = week.formatDate
                    dimNextWeekArrow(false)
                    loadWeekData()
                }
                lifecycleScope.launch {
                    delay(500)
                    navigationFlags = false
                }
            }
        }
        // Reaching the current week gives it the "current" label wording and dims the next arrow
        // again. Dimming only changes alpha, so taps still reach this handler.
        binding.ivWeekNext.setOnClickListener {
            if (!navigationFlags) {
                navigationFlags = true
                val week = weekManager.moveToNextWeek()
                if (week != null) {
                    if (week.isCurrent) {
                        setCurrentWeek(week.formatDate)
                        dimNextWeekArrow(true)
                    } else {
                        binding.tvWeekDate.text = week.formatDate
                        dimNextWeekArrow(false)
                    }
                    loadWeekData()
                }
                lifecycleScope.launch {
                    delay(500)
                    navigationFlags = false
                }
            }
        }
        // Opens a blank record editor. addRecord has its own guard flag instead of
        // navigationFlags.
        binding.ivAdd.setOnClickListener {
            addRecord()
        }
    }

    /**
     * Replaces dailyStats with a copy of the reply, then renders it. The flag is cleared before
     * the follow-up coroutine runs, and the coroutine receives the new map through the non-null
     * assertion, which holds because it was assigned just above.
     */
    internal fun loadDayData() {
        if (loadingDayData) return
        loadingDayData = true
        recordViewModel.getDayStats { data ->
            dailyStats = LinkedHashMap(data)
            setDayData()
            loadingDayData = false
            binding.swipeRefreshLayout.isRefreshing = false
            lifecycleScope.launch {
                loadDayDataCoroutine(dailyStats!!, this@StatisticsFragment)
                // With no day data at all, the list is emptied, but only if the day tab is still
                // showing when the coroutine reaches this point.
                if (data.isEmpty() && tabIndex == Tab.DAY) {
                    dayAdapter.setupData(emptyList())
                }
            }
        }
    }

    /**
     * The date is captured at call time, so a reply for a date the user has since left is stored
     * under its own key. Only the list for the date selected at reply time is shown.
     */
    private fun loadDayDetailData() {
        val date = selectedDate
        recordViewModel.getDayDetailStats(date) { data ->
            dailyDetailStats[date] = data
            if (tabIndex == Tab.DAY) {
                val list = dailyDetailStats[selectedDate] ?: emptyList()
                dayAdapter.setupData(list)
            }
        }
    }

    /**
     * Keyed by date string in the "year-month-day" form also used for selectedDate. Each value
     * holds that day's entries, which setDayData sums.
     */
    internal var dailyStats: LinkedHashMap<String, List<DailyStats>>? = null

    /**
     * Fills the day totals and their fixed copies, then the record list. An empty cached detail
     * list counts as missing, so a day with no records queries the view model again each time it
     * is shown.
     */
    internal fun setDayData() {
        if (tabIndex == Tab.DAY) {
            if (dailyStats?.get(selectedDate).isNullOrEmpty()) {
                val zeroText = OtherUtils.formatMilkVolume(0f)
                binding.tvDaySize.text = zeroText
                binding.tvDayLeftSize.text = zeroText
                binding.tvDayRightSize.text = zeroText
                binding.tvDaySizeFixed.text = zeroText
                binding.tvDayLeftSizeFixed.text = zeroText
                binding.tvDayRightSizeFixed.text = zeroText
            } else {
                // A day holds one entry per record, so its totals are their sums.
                val item = dailyStats?.get(selectedDate)?.reduce { a, b ->
                    a.copy(total = a.total + b.total, leftTotal = a.leftTotal + b.leftTotal, rightTotal = a.rightTotal + b.rightTotal)
                }
                binding.tvDaySize.text = OtherUtils.formatMilkVolume(item?.total ?: 0f)
                binding.tvDayLeftSize.text = OtherUtils.formatMilkVolume(item?.leftTotal ?: 0f)
                binding.tvDayRightSize.text =
                    OtherUtils.formatMilkVolume(item?.rightTotal ?: 0f)
                binding.tvDaySizeFixed.text = OtherUtils.formatMilkVolume(item?.total ?: 0f)
                binding.tvDayLeftSizeFixed.text =
                    OtherUtils.formatMilkVolume(item?.leftTotal ?: 0f)
                binding.tvDayRightSizeFixed.text =
                    OtherUtils.formatMilkVolume(item?.rightTotal ?: 0f)
            }
            val list = dailyDetailStats[selectedDate]
            // An empty or missing detail list leads to a fetch. The adapter is filled in that
            // fetch's callback rather than here.
            if (list.isNullOrEmpty()) {
                loadDayDetailData()
            } else {
                dayAdapter.setupData(list)
            }
        }
    }

    /**
     * Per-date record lists for the day tab. They are cleared by reloadData on the day tab and by
     * a successful delete on that tab.
     */
    internal val dailyDetailStats: MutableMap<String, List<SuckRecord>> by lazy { mutableMapOf() }

    /**
     * Loads when the selected date has no key in dailyStats yet, otherwise renders from the cache.
     * Any exception thrown while rendering is swallowed, so the views keep whatever they showed
     * before.
     */
    private fun configureDay() {
        try {
            if (dailyStats?.get(selectedDate) == null) {
                loadDayData()
            } else {
                setDayData()
            }
        } catch (_: Exception) {

        }
    }

    /**
     * The date the day tab shows. It is set to defaultDate in initView and changed by selectDay's
     * picker.
     */
    internal var selectedDate = ""
    private var defaultDate = ""
    /**
     * Created on first use. onDestroy touches it, which builds it there if the day tab was never
     * used.
     */
    private val dayAdapter: MonthAdapter by lazy {
        MonthAdapter(DayRecordDeleteHandler(this), DayRecordEditHandler(this))
    }

    private fun initDayAdapter() {
        binding.recyclerView.adapter = dayAdapter
    }

    /**
     * Offers the dates held in dailyStats, or only today when it is empty. A selected date that is
     * not among them gives indexOf -1, which is coerced to the first option.
     */
    private fun selectDay() {
        if (!navigationFlags) {
            navigationFlags = true
            var list = dailyStats?.keys?.toList() ?: emptyList()
            if (list.isEmpty()) list = listOf(defaultDate)
            val currentIndex = list.indexOf(selectedDate)
            val title = getString(R.string.sel_date_tip)
            val fragment = SinglePickerSheetDialog().apply {
                arguments = Bundle().apply {
                    putStringArray("options_data", list.toTypedArray())
                    putInt("current_index", max(0, if (currentIndex < 0) 0 else currentIndex))
                    putString("title", title)
                }
                setOnTimeSelectedListener {
                    selectedDate = it
                    configureDay()
                }
            }
            mActivity?.supportFragmentManager?.let { fragment.show(it, "datePickerSheetDialog") }
            lifecycleScope.launch {
                delay(500)
                navigationFlags = false
            }
            lifecycleScope.launch {
                delay(500)
                navigationFlags = false
            }
        }
    }

    /**
     * Keyed by a week's formatDate. Each value maps an inner key to that entry's stats;
     * setWeekData reads only the first element of each inner list.
     */
    internal val weekStats: MutableMap<String, LinkedHashMap<String, List<WeekStats>>> by lazy {
        mutableMapOf()
    }

    /**
     * Runs only when both the selected and previous weeks are known, storing both replies before
     * rendering. Otherwise it just stops the refresh spinner. There is no loading flag here, so
     * repeated arrow taps past the 500 ms guard each start a query.
     */
    internal fun loadWeekData() {
        if (weekManager.selectedWeek != null && weekManager.previousWeek != null) {
            val selectedDate = weekManager.selectedWeek?.formatDate
            val previousDate = weekManager.previousWeek?.formatDate
            Log.i(mTag, "loadWeekData上周: $previousDate")
            Log.i(mTag, "loadWeekData当周: $selectedDate")
            recordViewModel.getWeekStats(
                weekManager.selectedWeek!!,
                weekManager.previousWeek!!
            ) { current, previous ->
                weekStats[selectedDate!!] = current
                weekStats[previousDate!!] = previous
                setWeekData()
                binding.swipeRefreshLayout.isRefreshing = false
            }
        } else {
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Builds the week comparison from weekStats for the two weeks, updates the totals and
     * difference, and rebuilds both bar data sets. It also resets any chart selection, so the
     * detail row is hidden after each redraw.
     */
    internal fun setWeekData() {
        weekChartSelectedIdx = -1
        val text = binding.tvTabTotal.text.toString()
        val currentWeekData = mutableMapOf<String, Float>()
        val previousWeekData = mutableMapOf<String, Float>()
        var selectedWeekDate: String?
        var previousWeekDate: String?
        var totalCurrentWeek = 0f
        var totalPreviousWeek = 0f
        var totalLeftCurrentWeek = 0f
        var totalRightCurrentWeek = 0f
        var totalLeftPreviousWeek = 0f
        var totalRightPreviousWeek = 0f
        var slaCurrentWeek = 0
        var sraCurrentWeek = 0
        var slaPreviousWeek = 0
        var sraPreviousWeek = 0
        if (weekManager.selectedWeek != null && weekManager.previousWeek != null) {
            selectedWeekDate = weekManager.selectedWeek?.formatDate
            previousWeekDate = weekManager.previousWeek?.formatDate
            // Each inner entry contributes its first element's totals. Its date, in seconds, is
            // turned into a weekday label that becomes the key matched later against weekDayNames.
            weekStats[selectedWeekDate]?.let {
                for ((_, data) in it) {
                    totalCurrentWeek += data.firstOrNull()?.total ?: 0f
                    totalLeftCurrentWeek += data.firstOrNull()?.leftTotal ?: 0f
                    totalRightCurrentWeek += data.firstOrNull()?.rightTotal ?: 0f
                    slaCurrentWeek += data.firstOrNull()?.count ?: 0
                    sraCurrentWeek += data.firstOrNull()?.leftCount ?: 0
                    slaCurrentWeek += data.firstOrNull()?.rightCount ?: 0
                    mContext?.let { context ->
                        TimeUtils.getDayOfWeek(context, (data.firstOrNull()?.date ?: 0L) * 1000L)
                            .let { day ->
                                Log.i(mTag, "setWeekData当周===============: $day")
                                // A weekday whose label is not found among weekDayNames never
                                // reaches a bar and is drawn as 0.
                                currentWeekData[day] = data.firstOrNull()?.total ?: 0f
                            }
                    }
                }
            }
            weekStats[previousWeekDate]?.let {
                for ((_, data) in it) {
                    totalPreviousWeek += data.firstOrNull()?.total ?: 0f
                    totalLeftPreviousWeek += data.firstOrNull()?.leftTotal ?: 0f
                    totalRightPreviousWeek += data.firstOrNull()?.rightTotal ?: 0f
                    slaPreviousWeek += data.firstOrNull()?.count ?: 0
                    sraPreviousWeek += data.firstOrNull()?.leftCount ?: 0
                    slaPreviousWeek += data.firstOrNull()?.rightCount ?: 0
                    mContext?.let { context ->
                        TimeUtils.getDayOfWeek(context, (data.firstOrNull()?.date ?: 0L) * 1000L)
                            .let { day ->
                                Log.i(mTag, "setWeekData上周===============: $day")
                                previousWeekData[day] = data.firstOrNull()?.total ?: 0f
                            }
                    }
                }
            }
        }
        binding.tvWeekCurrentTotal.text = OtherUtils.formatMilkVolume(totalCurrentWeek)
        binding.tvWeekPreviousTotal.text = OtherUtils.formatMilkVolume(totalPreviousWeek)
        binding.tvTotalTip.text = getString(R.string.record_previous_week2)
        binding.tvCurrentTotalTip.text = getString(R.string.record_current_week3)
        if (binding.clCompare.visibility == View.INVISIBLE) {
            binding.clCompare.visibility = View.VISIBLE
        }
        // For example, 500 this week against 620 the week before gives -120 and a down arrow.
        // Exactly equal weeks show an up arrow.
        val diffAmount = totalCurrentWeek - totalPreviousWeek
        val arrow = if (diffAmount >= 0) "↑" else "↓"
        binding.tvArrow.text = arrow
        val formattedDiff = OtherUtils.formatMilkVolume(diffAmount)
        val diff = "$formattedDiff ${getString(R.string.ml)}"
        binding.tvDiff.text = diff
        // Both entry lists are shared with reloadWeekAdapterList, which reads bar heights from
        // them by index. They are cleared and refilled in weekDayNames order.
        previousWeekEntries.clear()
        selectedWeekEntries.clear()
        weekBarChartRenderer.setSelectedGroup(null)
        if (binding.clWeekTotalDetail.visibility == View.VISIBLE) {
            binding.clWeekTotalDetail.visibility = View.INVISIBLE
        }
        // Index 0 is the first name in weekDayNames. At index 2 the previous-week bar sits at x =
        // 2 and the current-week bar at about 2.34, so both truncate to 2 when tapped.
        var index = 0
        for (name in weekDayNames) {
            val currentWeekAmount = currentWeekData[name] ?: 0f
            // current-week bar sits right of the previous-week bar: bar width plus spacing
            val selectedIndex = 0f + 0.99999994f * index + 0.26f
            selectedWeekEntries.add(BarEntry(selectedIndex + 0.08f, currentWeekAmount))
            val previousWeekAmount = previousWeekData[name] ?: 0f
            val previousWeekIndex = 0f * 0.99999994f + index
            previousWeekEntries.add(BarEntry(previousWeekIndex, previousWeekAmount))
            index++
        }
        val previousWeekLabel = getString(R.string.record_previous_week)
        // The previous week is data set 0 and the current week is data set 1, in that order in the
        // BarData.
        val previousWeekDataSet = BarDataSet(previousWeekEntries, previousWeekLabel)
        previousWeekDataSet.valueFormatter = CustomWeekValueFormatter()
        mContext?.let {
            previousWeekDataSet.color = it.getColor(R.color.chart_previous)
        }
        previousWeekDataSet.valueTextColor = Color.BLACK
        previousWeekDataSet.valueTextSize = 9f
        val selectedWeekLabel = getString(R.string.record_current_week2)
        val selectedWeekDataSet = BarDataSet(selectedWeekEntries, selectedWeekLabel)
        selectedWeekDataSet.valueFormatter = CustomWeekValueFormatter()
        mContext?.let {
            selectedWeekDataSet.color = it.getColor(R.color.chart_current)
        }
        selectedWeekDataSet.valueTextColor = Color.BLACK
        selectedWeekDataSet.valueTextSize = 9f
        val barChartData = mutableListOf<IBarDataSet>()
        barChartData.add(previousWeekDataSet)
        barChartData.add(selectedWeekDataSet)
        val data = BarData(barChartData)
        // With a width of 0.26, the previous bar spans about index − 0.13 to index + 0.13 and the
        // current bar about index + 0.21 to index + 0.47, leaving a small gap between them.
        data.barWidth = 0.26f
        binding.weekChart.barChart.data = data
        binding.weekChart.barChart.invalidate()
        // Each redraw replays a one-second rise animation.
        binding.weekChart.barChart.animateY(1000)
    }

    /**
     * Lazily built with mContext on first use, which happens in initView. Its selected and
     * previous weeks drive every week query and label.
     */
    internal val weekManager by lazy { WeekDateManager(mContext) }
    private val previousWeekEntries = ArrayList<BarEntry>()
    private val selectedWeekEntries = ArrayList<BarEntry>()
    /**
     * Set by initWeekChart. It must run before setWeekData or reloadWeekAdapterList, which index
     * into it.
     */
    private lateinit var weekDayNames: Array<String>

    /**
     * The week tab shows no record list, so the adapter is detached.
     */
    private fun initWeekAdapter() {
        binding.recyclerView.adapter = null
    }

    /**
     * Uses the cache only when both weeks already have entries. Otherwise, or when a week is
     * unknown, it goes through loadWeekData, which handles the unknown case by stopping the
     * spinner.
     */
    private fun configureWeek() {
        if (weekManager.selectedWeek != null && weekManager.previousWeek != null) {
            val selectedDate = weekManager.selectedWeek?.formatDate
            val previousDate = weekManager.previousWeek?.formatDate
            if (weekStats[selectedDate] == null || weekStats[previousDate] == null) {
                loadWeekData()
            } else {
                setWeekData()
            }
        } else {
            loadWeekData()
        }
    }

    /**
     * Wraps the week's formatDate in the "current week" wording.
     */
    internal fun setCurrentWeek(w: String) {
        binding.tvWeekDate.text = getString(R.string.record_current_week_option, w)
    }

    /**
     * Alpha is written only when it differs, to avoid needless redraws. 0.3 marks the arrow as
     * unavailable while 1 restores it.
     */
    internal fun dimNextWeekArrow(dim: Boolean) {
        if (dim) {
            if (binding.ivWeekNext.alpha != 0.3f) {
                binding.ivWeekNext.alpha = 0.3f
            }
        } else {
            if (binding.ivWeekNext.alpha != 1f) {
                binding.ivWeekNext.alpha = 1f
            }
        }
    }

    /**
     * Same dimming as dimNextWeekArrow, for the previous-week arrow.
     */
    private fun dimPreviousWeekArrow(dim: Boolean) {
        if (dim) {
            if (binding.ivWeekPrevious.alpha != 0.3f) {
                binding.ivWeekPrevious.alpha = 0.3f
            }
        } else {
            if (binding.ivWeekPrevious.alpha != 1f) {
                binding.ivWeekPrevious.alpha = 1f
            }
        }
    }

    /**
     * A month picked while this load is in flight is dropped by the flag here. The check at the
     * end of the callback catches it up.
     */
    internal fun loadMonthData() {
        if (loadingMonthData) return
        loadingMonthData = true
        // The query uses an unpadded month, e.g. "2024-3", while the result is cached under the
        // resource-formatted key of the month asked for. A null result removes any cached month.
        val month =
            getString(R.string.record_year_month, selectedYear, selectedMonth)
        recordViewModel.getMonthStats("$selectedYear-$selectedMonth") { res ->
            if (res == null) {
                monthStats.remove(month)
            } else {
                monthStats[month] = res
            }
            setMonthData()
            loadingMonthData = false
            binding.swipeRefreshLayout.isRefreshing = false
            // A month chosen while this one loaded was dropped by the flag, so it loads now.
            if (month != getString(R.string.record_year_month, selectedYear, selectedMonth)) loadMonthData()
        }
    }

    /**
     * Detail results are keyed by the month asked for, so a late reply fills its own slot and does
     * not overwrite the one now selected.
     */
    private fun loadMonthDetailData() {
        val month =
            getString(R.string.record_year_month, selectedYear, selectedMonth)
        recordViewModel.getMonthlyDetailStats("$selectedYear-$selectedMonth") { res ->
            monthDetailStats[month] = res
            // Only the month still selected is charted.
            if (tabIndex == Tab.MONTH && month == getString(R.string.record_year_month, selectedYear, selectedMonth)) {
                setupMonthChart(res)
            }
        }
    }

    /**
     * Writes the total line for the chosen side, passes the month and side to the adapter, then
     * charts the cached daily detail or fetches it. An empty detail map counts as missing, so
     * months with no records re-query on each visit.
     */
    private fun setMonthData() {
        if (tabIndex == Tab.MONTH) {
            val type = tabTotalIndex
            when (type) {
                0 -> binding.tvTotalTip.text = getString(R.string.total_all_tip)
                1 -> binding.tvTotalTip.text = getString(R.string.total_left_tip)
                2 -> binding.tvTotalTip.text = getString(R.string.total_right_tip)
            }
            val key = getString(R.string.record_year_month, selectedYear, selectedMonth)
            val data = monthStats[key]
            if (data == null) {
                binding.tvTotal.text = OtherUtils.formatMilkVolume(0f)
            } else {
                // Only the second expression in each branch is the branch's value. The count read
                // before it has no effect on the amount shown.
                val amount = when (tabTotalIndex) {
                    0 -> {
                        data.count
                        data.total
                    }

                    1 -> {
                        data.leftCount
                        data.leftTotal
                    }

                    2 -> {
                        data.rightCount
                        data.rightTotal
                    }

                    else -> 0f
                }
                binding.tvTotal.text = OtherUtils.formatMilkVolume(amount)
            }
            // setupOption receives the year, month and side so the adapter knows the context of
            // the rows it is given.
            monthAdapter.setupOption(selectedYear, selectedMonth, type)
            val list = monthDetailStats[key]
            if (list.isNullOrEmpty()) {
                loadMonthDetailData()
            } else {
                setupMonthChart(list)
            }
        }
    }

    private fun initMonthAdapter() {
        binding.recyclerView.adapter = monthAdapter
    }

    /**
     * The date label is parsed from the unpadded "yyyy-M" form and recased with
     * capitalizeFirstLetterLowerRest. Data is reloaded only when monthStats has nothing for the
     * month.
     */
    private fun configureMonth() {
        val month = getString(R.string.record_year_month, selectedYear, selectedMonth)
        mContext?.let { context ->
            binding.tvDate.text = with(OtherUtils) { (
                AppLocaleDateFormatter.safeParseYmdString(
                    context,
                    "$selectedYear-$selectedMonth",
                    "yyyy-M",
                    DateType.YEAR_MONTH
                )
            ).capitalizeFirstLetterLowerRest() }
        }
        if (monthStats[month] == null) {
            loadMonthData()
        } else {
            setMonthData()
        }
    }

    /**
     * A new year and month clear chartSelectedIdx, so setupMonthChart does not carry the old day
     * number into the new month and picks the last day with data instead.
     */
    private fun selectMonth() {
        if (!navigationFlags) {
            navigationFlags = true
            val title = getString(R.string.sel_month_tip)
            val fragment = MonthPickerSheetDialog().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putBoolean("isMaxCurrentMonth", true)
                    putInt("current_year", selectedYear)
                    putInt("current_month", selectedMonth)
                }
                setOnSelectedListener { year, month ->
                    selectedYear = year
                    selectedMonth = month
                    chartSelectedIdx = -1
                    configureMonth()
                }
            }
            mActivity?.supportFragmentManager?.let { fragment.show(it, "monthPickerSheetDialog") }
            lifecycleScope.launch {
                delay(500)
                navigationFlags = false
            }
        }
    }

    /**
     * Month rows use the same MonthAdapter class as the day tab, built with the month item
     * handlers.
     */
    private val monthAdapter: MonthAdapter by lazy {
        MonthAdapter(MonthItemClick(this), MonthItemEdit(this))
    }

    /**
     * Read at construction for today's year, month and day. getDaysInMonth later changes this same
     * instance's date, so any later reader of calendar sees the month last asked about.
     */
    private val calendar = Calendar.getInstance()
    private val currentYear = calendar.get(Calendar.YEAR)
    private val currentMonth = calendar.get(Calendar.MONTH) + 1
    private val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
    /**
     * Lower bound for the year picker's options.
     */
    private val minYear = 2020
    private var yearOptions = arrayOf<String>()

    /**
     * Shared by the month and year tabs, so a year chosen in the year picker also changes the
     * month tab's year.
     */
    internal var selectedYear = currentYear
    private var selectedMonth = currentMonth
    /**
     * Keyed by the record_year_month string, not by the "Y-M" query text. loadMonthData,
     * setMonthData and configureMonth all build that same key.
     */
    internal val monthStats = LinkedHashMap<String, MonthlyStats>()
    /**
     * Per-month map from "Y-M-D" day keys to that day's stats. setupMonthChart sums these, while
     * reloadMonthAdapterList shows the first element.
     */
    internal val monthDetailStats: MutableMap<String, Map<String, List<DailyStats>>> by lazy {
        mutableMapOf()
    }

    /**
     * Scaling is off and only horizontal drag is allowed, so the fixed 7.5-day window scrolls but
     * never zooms. The left axis is hidden and starts at 0, so empty days set to -1 fall below the
     * drawn range.
     */
    private fun initMonthChart() {
        binding.monthChart.barChart.setNoDataText("")
        binding.monthChart.barChart.setScaleEnabled(false)
        binding.monthChart.barChart.setDragEnabled(true)
        binding.monthChart.barChart.setDragXEnabled(true)
        binding.monthChart.barChart.setDragYEnabled(false)
        binding.monthChart.barChart.description.isEnabled = false
        binding.monthChart.barChart.setFitBars(false)
        val renderer = RoundedBarChartRenderer(
            binding.monthChart.barChart,
            binding.monthChart.barChart.animator,
            binding.monthChart.barChart.viewPortHandler
        )
        binding.monthChart.barChart.setRenderer(renderer)
        binding.monthChart.barChart.axisRight.isEnabled = false
        val left = binding.monthChart.barChart.axisLeft
        left.textSize = 10f
        left.axisMinimum = 0f
        left.setDrawGridLines(false)
        left.isEnabled = false
        left.spaceTop = 10f
        left.spaceBottom = 0f
        val xAxis = binding.monthChart.barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.setDrawGridLines(false)
        xAxis.textSize = 9f
        val legend = binding.monthChart.barChart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.yOffset = 5f
        legend.textColor = Color.BLACK
        binding.monthChart.barChart.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            // Entry x is the zero-based day, so adding 1 gives the day number. Tapping an empty
            // day (y is -1), or tapping off the bars, puts the highlight back on the last valid
            // day, so one bar always stays selected.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (e != null && e.y >= 0 && h != null) {
                    currentHighlight = h
                    reloadMonthAdapterList(e.getX().toInt() + 1)
                } else {
                    currentHighlight?.let { binding.monthChart.barChart.highlightValue(it) }
                }
            }

            override fun onNothingSelected() {
                currentHighlight?.let { binding.monthChart.barChart.highlightValue(it) }
            }
        })
    }

    /**
     * Rebuilds one bar per calendar day. Days with no data get y = -1, which the formatter hides
     * and selection ignores. It picks the day to highlight, reloads that day's list, and moves the
     * window to it.
     */
    private fun setupMonthChart(data: Map<String, List<DailyStats>>) {
        val daysInMonth = getDaysInMonth(selectedYear, selectedMonth)
        entries.clear()
        days.clear()
        val selectedIdx = tabTotalIndex
        // The day chosen before is kept when it has data; the reset lets it be loaded again.
        val previousIdx = chartSelectedIdx
        chartSelectedIdx = -1
        var selectedX = 0f
        var lastX = 0f
        var lastY = -1f
        var selectedY = -1f
        // For example, data on days 3 and 10 with day 10 chosen before gives previousIdx 10, which
        // matches at i = 9, so selectedX is 9. If day 5 had been chosen instead, selectedY would
        // stay -1 and the last day with data, day 10, would be used.
        for (i in 0 until daysInMonth) {
            val key = "$selectedYear-$selectedMonth-${i + 1}"
            val value = data[key]
            var v = -1f
            if (!value.isNullOrEmpty()) {
                v = when (selectedIdx) {
                    0 -> value.sumOf { it.total.toDouble() }.toFloat()
                    1 -> value.sumOf { it.leftTotal.toDouble() }.toFloat()
                    2 -> value.sumOf { it.rightTotal.toDouble() }.toFloat()
                    else -> -1f
                }
                if (previousIdx >= 0 && i == previousIdx - 1 && v >= 0f) {
                    selectedX = i + 0f
                    selectedY = v
                }
                if (v >= 0f) {
                    lastX = i + 0f
                    lastY = v
                }
            }
            // Every day gets an entry, with or without data, so x always equals the zero-based day
            // and the days labels line up by index.
            entries.add(BarEntry(i + 0f, v))
            days.add(
                mContext?.getString(R.string.what_number, selectedMonth, i + 1) ?: ""
            )
        }
        if (lastY >= 0f) {
            // keep the previously selected day if it has data, otherwise the last day with data
            if (selectedY >= 0f) {
                lastY = selectedY
            } else {
                selectedX = lastX
            }
            // The highlight uses data set 0, the only set. The reset of chartSelectedIdx above
            // makes sure reloadMonthAdapterList does not skip this day as already shown.
            currentHighlight = Highlight(selectedX, lastY, 0)
            reloadMonthAdapterList((selectedX + 1).toInt())
            binding.clTabMonthDayTotal.visibility = View.VISIBLE
        } else {
            // A month with no data anywhere empties the list and hides the day box, keeping its
            // space.
            monthAdapter.setupData(emptyList())
            binding.clTabMonthDayTotal.visibility = View.INVISIBLE
        }
        val date = AppLocaleDateFormatter.formatYearMonth(mContext,selectedYear, selectedMonth)
        val label = mContext?.getString(R.string.month_stats, date) ?: ""
        val dataSet = BarDataSet(entries, with(OtherUtils) { (label).capitalizeFirstLetterLowerRest() })
        dataSet.valueFormatter = CustomValueFormatter(mContext)
        mContext?.let {
            dataSet.color = it.getColor(R.color.chart_month)
            dataSet.valueTextSize = 10f
            dataSet.highLightColor = it.getColor(R.color.chart_month_sel)
            dataSet.highLightAlpha = 255
        }
        binding.monthChart.barChart.apply {
            this.data = BarData(dataSet).apply { setBarWidth(0.3f) }
            setExtraOffsets(0f, 10f, 0f, 5f)
            xAxis.valueFormatter = IndexAxisValueFormatter(this@StatisticsFragment.days)
            // Half a unit of padding on each side centres the first and last bars within the axis,
            // so a 30-day month spans -0.5 to 29.5.
            xAxis.axisMinimum = -0.5f
            xAxis.axisMaximum = entries.size.toFloat() - 0.5f
            // Fixing both the minimum and maximum range pins the window to 7.5 days whatever the
            // month length.
            setVisibleXRangeMaximum(7.5f)
            setVisibleXRangeMinimum(7.5f)
            currentHighlight?.let {
                highlightValue(it.getX(), it.getDataSetIndex())
                // The window's left edge is placed three days before the selected bar, so it
                // appears near the middle. For the first few days the chart clamps at the axis
                // minimum.
                val targetX = it.getX() - 3
                moveViewToX(targetX)
            }
            invalidate()
            animateY(1000)
        }
    }

    /**
     * Parallel lists rebuilt by setupMonthChart: entry i is the bar for day i + 1 and days[i] is
     * its axis label.
     */
    private var entries = ArrayList<BarEntry>()
    private var days = ArrayList<String>()

    /**
     * Setting the day to 1 before the month matters; existing comment covers why. For example,
     * month 2 of a leap year returns 29. The synchronized block keeps the three sets and the read
     * together against any other code that locks the same calendar.
     */
    private fun getDaysInMonth(year: Int, month: Int): Int {
        synchronized(calendar) {
            // From the 1st, so a shorter month does not roll over from today's day.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month - 1)
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }

    /**
     * One-based day last loaded into the month list, or -1 when nothing is loaded yet.
     * reloadMonthAdapterList skips a repeat of the same day.
     */
    private var chartSelectedIdx = -1
    /**
     * Last valid bar highlight, re-applied when the user taps an empty bar or empty space.
     */
    private var currentHighlight: Highlight? = null

    /**
     * Fills the month tab's day box and list for one day of the selected month. A missing month
     * map or missing day shows zeros and the MEDIUM date. A day with data shows the LONG date and
     * the first element's totals. In the missing-month case the list is left unchanged.
     */
    private fun reloadMonthAdapterList(day: Int) {
        if (chartSelectedIdx == day) return
        Log.i("###!!!", "reloadList: $day 号")
        chartSelectedIdx = day
        val month =
            getString(R.string.record_year_month, selectedYear, selectedMonth)
        val key = "$selectedYear-$selectedMonth-$day"
        val data = monthDetailStats[month]
        if (data.isNullOrEmpty()) {
            mContext?.let { binding.tvTabMonthDayDate.text = AppLocaleDateFormatter.safeParseYmdString(it,key, "yyyy-M-d",
                                    DateType.MEDIUM)}
            binding.tvTabMonthDayDateFixed.text = binding.tvTabMonthDayDate.text
            val zeroText = OtherUtils.formatMilkVolume(0f)
            binding.tvTabMonthDaySize.text = zeroText
            binding.tvTabMonthDayLeftSize.text = zeroText
            binding.tvTabMonthDayRightSize.text = zeroText
            binding.tvTabMonthDaySizeFixed.text = zeroText
            binding.tvTabMonthDayLeftSizeFixed.text = zeroText
            binding.tvTabMonthDayRightSizeFixed.text = zeroText
        } else {
            val list = data[key]
            if (list.isNullOrEmpty()) {
                mContext?.let { binding.tvTabMonthDayDate.text = AppLocaleDateFormatter.safeParseYmdString(it,key, "yyyy-M-d",
                    DateType.MEDIUM)}
                binding.tvTabMonthDayDateFixed.text = binding.tvTabMonthDayDate.text
                val zeroText = OtherUtils.formatMilkVolume(0f)
                binding.tvTabMonthDaySize.text = zeroText
                binding.tvTabMonthDayLeftSize.text = zeroText
                binding.tvTabMonthDayRightSize.text = zeroText
                binding.tvTabMonthDaySizeFixed.text = zeroText
                binding.tvTabMonthDayLeftSizeFixed.text = zeroText
                binding.tvTabMonthDayRightSizeFixed.text = zeroText
                return
            }
            // The first element's nested list, when present, gives the records shown for that day.
            // Otherwise the list is emptied.
            if (list[0].list != null) {
                monthAdapter.setupData(list[0].list ?: emptyList())
            } else {
                monthAdapter.setupData(emptyList())
            }

            mContext?.let { binding.tvTabMonthDayDate.text = AppLocaleDateFormatter.safeParseYmdString(it,key, "yyyy-M-d",
                DateType.LONG)}
            binding.tvTabMonthDayDateFixed.text = binding.tvTabMonthDayDate.text
            binding.tvTabMonthDaySize.text = OtherUtils.formatMilkVolume(list[0].total)
            binding.tvTabMonthDayLeftSize.text = OtherUtils.formatMilkVolume(list[0].leftTotal)
            binding.tvTabMonthDayRightSize.text =
                OtherUtils.formatMilkVolume(list[0].rightTotal)
            binding.tvTabMonthDaySizeFixed.text = OtherUtils.formatMilkVolume(list[0].total)
            binding.tvTabMonthDayLeftSizeFixed.text =
                OtherUtils.formatMilkVolume(list[0].leftTotal)
            binding.tvTabMonthDayRightSizeFixed.text =
                OtherUtils.formatMilkVolume(list[0].rightTotal)
        }
    }

    /**
     * Per-year monthly rows for the year list, keyed by the year string.
     */
    internal val monthData: MutableMap<String, Map<String, List<MonthlyStats>>> by lazy { mutableMapOf() }

    /**
     * On success, only the active tab's caches are cleared and reloaded. On the day tab,
     * dailyStats is replaced by the reload rather than cleared. On failure, reloadData reloads the
     * active tab instead. The week and year tabs do nothing after a successful delete.
     */
    internal fun toDelete(item: SuckRecord) {
        navigationFlags = true
        recordViewModel.deleteRecord(item) { res ->
            navigationFlags = false
            if (res) {
                when (tabIndex) {
                    Tab.DAY -> {
                        dailyDetailStats.clear()
                        loadDayData()
                    }

                    Tab.MONTH -> {
                        monthStats.clear()
                        monthDetailStats.clear()
                        loadMonthData()
                    }

                    else -> {}
                }
            } else {
                reloadData()
            }
        }
    }

    /**
     * Passes the record's fields to the editor by key. A save dismisses it and reloads the active
     * tab. navigationFlags stays set until the dialog is dismissed, so edits cannot be stacked.
     */
    internal fun toEdit(item: SuckRecord) {
        if (navigationFlags) return
        navigationFlags = true
        val title = getString(
            R.string.add_edit_record
        )
        val fragment = EditRecordSheetDialog().apply {
            arguments = Bundle().apply {
                putString("leftDeviceAddress", item.leftMacAddress)
                putString("rightDeviceAddress", item.rightMacAddress)
                putString("deviceName", item.deviceName)
                putString("title", title)
                putInt("duration", item.totalTime)
                putLong("id", item.id)
                putFloat(
                    "left",
                    item.left
                )
                putFloat(
                    "right", item.right
                )
                putLong("date", item.date)
                putInt(
                    "endTime", item.endTime
                )
                putLong("createTime", item.createTime)
            }
            setOnCancelListener { it.dismiss() }
            setOnSaveListener {
                it.dismiss()
                reloadData()
            }
            setOnDismissListener {
                this@StatisticsFragment.navigationFlags = false
            }
        }
        mActivity?.supportFragmentManager?.let { fragment.show(it, "recordSheetDialog") }
    }

    /**
     * Yearly stats grouped by year string. setYearData reads only the first element for the chosen
     * year.
     */
    private var yearData: Map<String, List<YearlyStats>>? = null

    /**
     * Each reply replaces yearData as a whole, so years missing from the reply disappear from the
     * totals.
     */
    internal fun loadYearData() {
        if (loadingYearData) return
        loadingYearData = true
        recordViewModel.getYearlyStats { res ->
            val map = res.groupBy { it.year }
            yearData = map
            setYearData()
            loadingYearData = false
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Stores the monthly rows for the year and fills the year list, but only while the year tab is
     * still showing.
     */
    internal fun loadYearDetailData(
        year: String,
    ) {
        recordViewModel.getMonthlyStats(year) { list ->
            monthData[year] = list
            if (tabIndex == Tab.YEAR) {
                yearAdapter.setupData(list)
            }
        }
    }

    /**
     * Month labels are resolved once through getString when the adapter is first built, in month
     * order starting with month1.
     */
    private val yearAdapter: YearAdapter by lazy {
        YearAdapter(
            listOf(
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
                R.string.month12
            ).map { getString(it) }
        )
    }

    private fun initYearAdapter() {
        binding.recyclerView.adapter = yearAdapter
    }

    /**
     * The isNullOrEmpty check on its own already covers null. An empty grouping triggers a reload
     * on each visit.
     */
    private fun configureYear() {
        if (yearData == null || yearData.isNullOrEmpty()) {
            loadYearData()
        } else {
            setYearData()
        }
    }

    /**
     * The year total line follows the chosen side. The adapter also gets the side, the year and
     * the overall total, then the monthly list from the cache or a fresh query. An empty cached
     * list re-queries.
     */
    private fun setYearData() {
        if (tabIndex == Tab.YEAR) {
            val year = selectedYear.toString()
            val data = yearData?.get(year)
            val type = tabTotalIndex
            when (type) {
                0 -> binding.tvTotalTip.text = getString(R.string.total_all_tip)
                1 -> binding.tvTotalTip.text = getString(R.string.total_left_tip)
                2 -> binding.tvTotalTip.text = getString(R.string.total_right_tip)
            }
            var total = 0f
            if (data.isNullOrEmpty()) {
                binding.tvTotal.text = OtherUtils.formatMilkVolume(0f)
            } else {
                // The total given to the adapter is the overall figure whatever side is chosen,
                // while the text line shows the chosen side.
                total = data[0].total
                val amount = when (tabTotalIndex) {
                    0 -> {
                        data[0].count
                        data[0].total
                    }

                    1 -> {
                        data[0].leftCount
                        data[0].leftTotal
                    }

                    2 -> {
                        data[0].rightCount
                        data[0].rightTotal
                    }

                    else -> 0f
                }
                binding.tvTotal.text = OtherUtils.formatMilkVolume(amount)
            }
            yearAdapter.setupType(type)
            yearAdapter.setupYear(year)
            yearAdapter.setupTotal(total)
            val list = monthData[year]
            if (list.isNullOrEmpty()) {
                loadYearDetailData(year)
            } else {
                yearAdapter.setupData(list)
            }
        }
    }

    /**
     * One option per year from minYear through currentYear inclusive, oldest first. In Chinese,
     * each option gets the record_tab_year suffix.
     */
    private fun initYearOptionsData() {
        val years = mutableListOf<String>()
        var startYear = minYear
        val endYear = currentYear
        while (startYear <= endYear) {
            if (isZh) {
                val year = startYear.toString() + getString(R.string.record_tab_year)
                years.add(year)
            } else {
                years.add(startYear.toString())
            }
            startYear++
        }
        yearOptions = years.toTypedArray()
    }

    /**
     * The starting row is found by matching the current tvDate text against the options. When the
     * label text differs from every option, indexOf returns -1 and the picker opens on the oldest
     * year.
     */
    private fun selectYear() {
        if (!navigationFlags) {
            navigationFlags = true
            val title = getString(R.string.sel_year_tip)
            val fragment = SinglePickerSheetDialog().apply {
                arguments = Bundle().apply {
                    val currentIndex = yearOptions.indexOf(binding.tvDate.text.toString())
                    putStringArray("options_data", yearOptions)
                    putInt("current_index", max(0, currentIndex))
                    putString("title", title)
                }
                setOnTimeSelectedListener {
                    // The first four characters of the chosen option are taken as the year. This
                    // holds for both option forms, since each starts with the four-digit year.
                    selectedYear = it.substring(0..3).toInt()
                    binding.tvDate.text = it
                    configureYear()
                }
            }
            mActivity?.supportFragmentManager?.let { fragment.show(it, "datePickerSheetDialog") }
            lifecycleScope.launch {
                delay(500)
                navigationFlags = false
            }
        }
    }

    /**
     * Guards addRecord only. It is cleared when the editor is dismissed, whether saved or
     * cancelled.
     */
    private var editingRecord = false

    /**
     * A new record starts with empty device fields and zero duration. Unlike toEdit, no id,
     * amounts or dates are passed.
     */
    private fun addRecord() {
        if (editingRecord) return
        editingRecord = true
        val title = getString(R.string.add_suck_record)
        val fragment = EditRecordSheetDialog().apply {
            arguments = Bundle().apply {
                putString(
                    "leftDeviceAddress",
                    ""
                )
                putString(
                    "rightDeviceAddress", ""
                )
                putString("deviceName", "")
                putString("title", title)
                putInt("duration", 0)
            }
            setOnCancelListener { it.dismiss() }
            setOnSaveListener {
                it.dismiss()
               reloadData()
            }
            setOnDismissListener {
                editingRecord = false
            }
        }
        mActivity?.supportFragmentManager?.let { fragment.show(it, "recordSheetDialog") }
    }

    /**
     * -1 marks days with no data in setupMonthChart, so those bars get no label. Other values get
     * the volume text plus the ml string, or the literal fallback when ctx is null.
     */
    class CustomValueFormatter(val ctx: Context?) : ValueFormatter() {

        override fun getFormattedValue(value: Float): String {
            if (value == -1f) {
                return ""
            } else {
                return OtherUtils.formatMilkVolume(value) + (ctx?.getString(R.string.ml)
                    ?: "mL")
            }
        }
    }

    /**
     * Week bar labels show the volume alone, with no unit.
     */
    inner class CustomWeekValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return OtherUtils.formatMilkVolume(value)
        }
    }

    /**
     * Replaces the week chart's x-axis renderer so the labels line up with the offset current-week
     * bars.
     */
    class CustomXAxisRenderer(
        viewPortHandler: ViewPortHandler?,
        xAxis: XAxis?,
        trans: Transformer?
    ) : XAxisRenderer(viewPortHandler, xAxis, trans) {
        override fun drawLabel(
            c: Canvas?,
            formattedLabel: String?,
            x: Float,
            y: Float,
            anchor: MPPointF?,
            angleDegrees: Float,
        ) {
            // shift labels so they sit under the middle of each bar group
            val diff = x + 26
            super.drawLabel(c, formattedLabel, diff, y, anchor, angleDegrees)
        }
    }

    /**
     * Clears animations on all three list adapters. Reading a lazy adapter that was never used
     * creates it here.
     */
    override fun onDestroy() {
        super.onDestroy()
        yearAdapter.clearAnimations()
        dayAdapter.clearAnimations()
        monthAdapter.clearAnimations()
    }

    /**
     * Set in initWeekChart and used to mark the tapped weekday's pair of bars. setWeekData clears
     * its selection on every redraw.
     */
    private lateinit var weekBarChartRenderer: WeekRoundedBarChartRenderer
    /**
     * Zero-based weekday whose detail is shown, or -1. setWeekData resets it, and
     * reloadWeekAdapterList skips a repeat tap.
     */
    private var weekChartSelectedIdx = -1

    /**
     * Weekday names start with Sunday. This order fixes the bar indices, axis labels and the
     * lookup in setWeekData. The chart shows all seven groups at once with a fixed range and
     * scaling off.
     */
    private fun initWeekChart() {
        weekDayNames = arrayOf(
            getString(R.string.sunday),
            getString(R.string.monday),
            getString(R.string.tuesday),
            getString(R.string.wednesday),
            getString(R.string.thursday),
            getString(R.string.friday),
            getString(R.string.saturday)
        )
        binding.weekChart.barChart.setNoDataText("")
        binding.weekChart.barChart.description.isEnabled = false
        binding.weekChart.barChart.setPinchZoom(false)
        binding.weekChart.barChart.setDrawBarShadow(false)
        binding.weekChart.barChart.setDrawGridBackground(false)
        binding.weekChart.barChart.setScaleEnabled(false)
        binding.weekChart.barChart.setDragXEnabled(true)
        binding.weekChart.barChart.setDragYEnabled(false)
        weekBarChartRenderer = WeekRoundedBarChartRenderer(
            binding.weekChart.barChart, binding.weekChart.barChart.animator,
            binding.weekChart.barChart.viewPortHandler
        )
        binding.weekChart.barChart.renderer = weekBarChartRenderer
        val xAxis: XAxis = binding.weekChart.barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // With granularity 0 and the label count set to the name count, each integer x gets one
        // weekday label through the index formatter.
        xAxis.granularity = 0f
        xAxis.valueFormatter = IndexAxisValueFormatter(weekDayNames.toList())
        xAxis.labelCount = weekDayNames.size
        binding.weekChart.barChart.setXAxisRenderer(
            CustomXAxisRenderer(
                binding.weekChart.barChart.viewPortHandler,
                xAxis,
                binding.weekChart.barChart.getTransformer(YAxis.AxisDependency.LEFT)
            )
        )
        val leftAxis = binding.weekChart.barChart.axisLeft
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawGridLines(false)
        leftAxis.isEnabled = false
        binding.weekChart.barChart.axisRight.isEnabled = false
        val visibleCount = weekDayNames.size.toFloat()
        binding.weekChart.barChart.setVisibleXRangeMaximum(visibleCount)
        binding.weekChart.barChart.setVisibleXRangeMinimum(visibleCount)
        binding.weekChart.barChart.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            // Either bar of a pair truncates to the same index, for example 2.34 gives 2. So
            // tapping previous or current opens the same weekday's comparison and marks that
            // group.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (e is BarEntry && h != null) {
                    val index = e.x.toInt()
                    reloadWeekAdapterList(index)
                    weekBarChartRenderer.setSelectedGroup(index)
                    Log.i(mTag, "onValueSelected: $index")
                }
            }

            override fun onNothingSelected() {

            }
        })
        val legend: Legend = binding.weekChart.barChart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.formSize = 8f
        legend.xEntrySpace = 20f
        legend.yOffset = 20f
        legend.textColor = Color.BLACK
        binding.weekChart.barChart.setExtraOffsets(0f, 0f, 0f, 20f)
    }

    /**
     * Builds the two detail lines for one weekday, each showing that day's date in each week and
     * its bar height. Chinese, Korean and Japanese use the MEDIUM date style, other languages
     * SHORT.
     */
    private fun reloadWeekAdapterList(index: Int) {
        if (weekChartSelectedIdx == index) return
        weekChartSelectedIdx = index
        Log.i(mTag, "reloadWeekAdapterList: $index")
        try {
            // A local calendar, separate from the shared field. Each week sets timeInMillis before
            // adding days, so the two dates do not affect each other.
            val calendar = Calendar.getInstance()
            val previousDate = weekManager.previousWeek?.let { previousWeek ->
                mContext?.let {
                    val currentLang = LanguageUtil.getSavedLanguage(it)
                    // Chinese, Korean and Japanese get the medium style, other languages the short one
                    val style = when (currentLang) {
                        "zh" -> DateType.MEDIUM
                        "ko" -> DateType.MEDIUM
                        "ja" -> DateType.MEDIUM
                        else -> DateType.SHORT
                    }
                    // Week start dates are in seconds, so they are scaled to milliseconds. Adding
                    // `index` days gives the weekday's date: a start on Sunday plus 3 gives that
                    // week's Wednesday.
                    calendar.timeInMillis = previousWeek.startDate * 1000
                    calendar.add(Calendar.DAY_OF_YEAR, index)
                    AppLocaleDateFormatter.format(it,calendar.timeInMillis,style)
                }
            } ?: ""
            val currentDate = weekManager.selectedWeek?.let { selectedWeek ->
                mContext?.let {
                    val currentLang = LanguageUtil.getSavedLanguage(it)
                    val style = when (currentLang) {
                        "zh" -> DateType.MEDIUM
                        "ko" -> DateType.MEDIUM
                        "ja" -> DateType.MEDIUM
                        else -> DateType.SHORT
                    }
                    calendar.timeInMillis = selectedWeek.startDate * 1000
                    calendar.add(Calendar.DAY_OF_YEAR, index)
                    AppLocaleDateFormatter.format(it,calendar.timeInMillis,style)
                }
            } ?: ""
            // `index` indexes the entry lists, which were built in the same order as weekDayNames
            // (Sunday first). An index outside 0..6 throws, and the catch below returns with no
            // detail shown.
            val previousWeek = OtherUtils.formatMilkVolume(previousWeekEntries[index].y)
            val selectedWeek = OtherUtils.formatMilkVolume(selectedWeekEntries[index].y)
            val dayName = weekDayNames[index]
            val prefix1 = getString(R.string.record_previous, dayName)
            val unit1 = getString(R.string.ml)
            // Each line reads as prefix, date in brackets, volume and unit. A date is empty when
            // its week or mContext is missing.
            binding.tvPreviousDetail.text = "$prefix1 ($previousDate): $previousWeek $unit1"
            val prefix2 = getString(R.string.record_current, dayName)
            val unit2 = getString(R.string.ml)
            binding.tvCurrentDetail.text = "$prefix2 ($currentDate): $selectedWeek $unit2"
            if (binding.clWeekTotalDetail.visibility == View.INVISIBLE) {
                binding.clWeekTotalDetail.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            return
        }
    }
}
