/*
 * Fills a colored band over the x range of one selected bar group on a CustomBarChart.
 * setSelectedGroupIndex stores the index and invalidates the chart, and the chart's onDraw then
 * calls drawHighlighted. The band width is worked out in chart values from the bar width and data
 * set count, mapped to pixels, then stretched to the full content height.
 */
package com.rentelio.becare.ui.fragment.statistics

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class GroupHighlightRenderer(
    private val chart: CustomBarChart,
    private val viewPortHandler: ViewPortHandler,
    private val xAxis: XAxis,
    private val transformer: Transformer
) {
    private var selectedGroupIndex: Int? = null

    private val rectBuffer = RectF()

    private val highlightPaint = Paint().apply {
        color = Color.parseColor("#33B5E5")
        style = Paint.Style.FILL
    }

    fun setSelectedGroupIndex(groupIndex: Int?) {
        selectedGroupIndex = groupIndex
        chart.invalidate()
    }

    fun drawHighlighted(c: Canvas) {
        val index = selectedGroupIndex ?: return
        val barData = chart.data ?: return

        // 动态计算每组总宽度
        val groupSpace = 0.32f
        val barSpace = 0.08f
        // For example, 2 sets of width 0.3 give 0.6 + 0.08 + 0.32 = 1.0, so group 3 spans x 3.0 to
        // 4.0, centered on 3.5.
        val groupWidth = barData.barWidth * barData.dataSetCount + barSpace * (barData.dataSetCount - 1) + groupSpace
        val fromX = index + 0.5f - groupWidth / 2
        val toX = fromX + groupWidth

        rectBuffer.left = fromX
        rectBuffer.right = toX
        rectBuffer.top = 0f
        rectBuffer.bottom = 1f

        // Only the mapped x edges are kept; top and bottom are overwritten next with the content
        // bounds.
        transformer.rectValueToPixel(rectBuffer)

        rectBuffer.top = viewPortHandler.contentTop()
        rectBuffer.bottom = viewPortHandler.contentBottom()

        c.drawRect(rectBuffer, highlightPaint)
    }
}
