/*
 * One-shot layout listener recording the month total view's on-screen top and a threshold below
 * the header.
 */
package com.rentelio.becare.ui.fragment.statistics

import android.view.ViewTreeObserver

/**
 * 月统计Tab布局监听器
 */
class TabMonthLayoutListener(
    private val fragment: StatisticsFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        fragment.binding.clTabMonthDayTotal.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val location = IntArray(2)
        fragment.binding.clTabMonthDayTotal.getLocationOnScreen(location)
        fragment.tabMonthTotalOriginalTop = location[1]
        // For example, top 600 px with header height 150 gives threshold 450.
        fragment.tabMonthTotalThreshold = fragment.tabMonthTotalOriginalTop - fragment.headerHeight
    }
}
