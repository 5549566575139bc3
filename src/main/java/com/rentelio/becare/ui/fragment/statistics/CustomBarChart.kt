/*
 * Bar chart that lets an optional GroupHighlightRenderer paint the selected group's highlight
 * after the normal chart drawing is finished.
 */
package com.rentelio.becare.ui.fragment.statistics

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart

class CustomBarChart(
    context: Context,
    attrs: AttributeSet? = null
) : BarChart(context, attrs) {

    /**
     * Stays null until set, and then onDraw draws only the chart.
     */
    private var groupHighlightRenderer: GroupHighlightRenderer? = null

    fun setGroupHighlightRenderer(renderer: GroupHighlightRenderer) {
        this.groupHighlightRenderer = renderer
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 在图表之上绘制选中分组的高亮
        groupHighlightRenderer?.drawHighlighted(canvas)
    }
}
