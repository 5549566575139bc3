/*
 * Draws a week bar chart on top of MPAndroidChart's bar renderer, with each bar lifted by a small
 * base and rounded at the top, value labels placed above that lifted top, and an optional gradient
 * background behind one selected group. drawData paints the selected group's background first and
 * then lets the base class call drawDataSet for each data set, which draws each bar through
 * drawTopRoundedRect. setSelectedGroup stores the group index and redraws the chart, and the group
 * geometry comes from the companion spacing constants. The shared path and rectF are reset before
 * every shape and reused across all drawing calls.
 */
package com.rentelio.becare.ui.fragment.statistics

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * 顶部圆角柱体+选中分组圆角渐变背景的周视图渲染器
 */
class WeekRoundedBarChartRenderer(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    private val cornerRadius: Float = 20f, // 单柱顶部圆角半径
    private val baseHeightPercent: Float = 0.03f, // 底部基座高度占比
    private val zeroThreshold: Float = 0.1f, // 0值判定阈值
    private val labelOffsetDp: Float = 0f, // 标签偏移量
    private val groupBgStartColor: Int = Color.parseColor("#330099FF"), // 分组背景渐变起始色（底部）
    private val groupBgEndColor: Int = Color.parseColor("#000099FF"), // 分组背景渐变结束色（顶部）
    private val groupBgCornerRadius: Float = 8f // 分组背景顶部圆角半径
) : BarChartRenderer(chart, animator, viewPortHandler) {

    // 分组背景渐变着色器
    private var gradientShader: LinearGradient? = null

    // 当前选中的组索引
    private var selectedGroupIndex: Int? = null
    // 绘制Path复用（减少GC）
    private val path = Path()
    // 绘制用矩形复用
    private val rectF = RectF()
    // 高亮画笔
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        alpha = 120 // 半透明遮罩
    }
    // 分组背景画笔
    private val groupBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    /**
     * Lazy, so the dp value is converted to pixels once, on the first label draw, and reused after
     * that.
     */
    private val labelOffsetPx by lazy { Utils.convertDpToPixel(labelOffsetDp) }

    /** 设置选中的组 */
    fun setSelectedGroup(groupIndex: Int?) {
        // Passing null clears the selection. Setting the same index again does nothing, so no
        // redraw is triggered.
        if (selectedGroupIndex == groupIndex) return // 避免重复刷新
        selectedGroupIndex = groupIndex
        ((mChart as? BarChart)?.invalidate()) // 选中组变化立即重绘
    }

    /**
     * Order matters here: the background is painted before the bars, so the bars cover it rather
     * than the other way round.
     */
    override fun drawData(c: Canvas) {
        // 绘制顶部圆角分组背景（先绘制，确保在柱体下方）
        drawSelectedGroupBackground(c)
        // 绘制普通柱体
        super.drawData(c)
    }

    /**
     * 绘制选中组的顶部圆角渐变背景（从上到下浅→深）
     */
    private fun drawSelectedGroupBackground(c: Canvas) {
        // Nothing is drawn when no group is selected or the chart has no bar data or no data sets.
        val groupIndex = selectedGroupIndex ?: return
        val barData = mChart.barData ?: return
        val dataSetCount = barData.dataSetCount
        if (dataSetCount == 0) return

        val barWidth = barData.barWidth

        // 1. 计算组的中心X值（对齐X轴标签）+ 宽度
        val labelCenterX = groupIndex + (barWidth + BARSPACE - 0.01f) / 2f
        // With two data sets, the width is 2·0.26 + 1·0.32 = 0.84, so with centre 2.165 the
        // background runs from x 1.745 to 2.585.
        val groupWidthUnit = dataSetCount * barWidth + (dataSetCount - 1) * GROUPSPACE
        val dataMinBarX = labelCenterX - (groupWidthUnit / 2f)
        val dataMaxBarX = labelCenterX + (groupWidthUnit / 2f)

        // 2. 像素坐标转换
        val transformer = mChart.getTransformer(barData.getDataSetByIndex(0).axisDependency)
        val startPoint = floatArrayOf(dataMinBarX, 0f)
        val endPoint = floatArrayOf(dataMaxBarX, 0f)
        transformer.pointValuesToPixel(startPoint)
        transformer.pointValuesToPixel(endPoint)
        val xStartPx = startPoint[0]
        val xEndPx = endPoint[0]
        // The background always fills the full content height, whatever the bar values are.
        val yTopPx = mViewPortHandler.contentTop()
        val yBottomPx = mViewPortHandler.contentBottom()

        // 3. 创建自底向上的线性渐变
        gradientShader = LinearGradient(
            xStartPx, yBottomPx,  // 渐变起点：底部
            xStartPx, yTopPx,     // 渐变终点：顶部
            groupBgStartColor,    // 起始颜色（底部）
            groupBgEndColor,      // 结束颜色（顶部）
            Shader.TileMode.CLAMP
        )
        groupBgPaint.shader = gradientShader

        // 4. 构建顶部圆角矩形Path
        rectF.set(xStartPx, yTopPx, xEndPx, yBottomPx)
        // 四个圆角半径数组：仅顶部两个圆角有值（左上、右上）
        val radii = floatArrayOf(
            groupBgCornerRadius, groupBgCornerRadius, // 左上角半径
            groupBgCornerRadius, groupBgCornerRadius, // 右上角半径
            0f, 0f, // 左下角（底部无圆角）
            0f, 0f  // 右下角（底部无圆角）
        )
        path.reset()
        path.addRoundRect(rectF, radii, Path.Direction.CW)

        // 5. 绘制（底部在柱体下方，先绘制不会遮挡柱体）
        c.drawPath(path, groupBgPaint)
    }

    /**
     * 绘制柱体（顶部圆角+普通柱体）
     */
    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        val trans = mChart.getTransformer(dataSet.axisDependency)
        // The border stroke width is set from the data set on each pass, because one paint is
        // shared by all data sets.
        mBarBorderPaint.strokeWidth = Utils.convertDpToPixel(dataSet.barBorderWidth)
        val drawBorder = dataSet.barBorderWidth > 0f

        val phaseX = mAnimator.phaseX
        val phaseY = mAnimator.phaseY

        val buffer = mBarBuffers[index]
        buffer.setPhases(phaseX, phaseY)
        buffer.setDataSet(index)
        buffer.setInverted(mChart.isInverted(dataSet.axisDependency))
        buffer.setBarWidth(mChart.barData.barWidth)
        // After feed, the buffer holds four floats per entry (left, top, right, bottom). Each bar
        // is read in steps of 4, and j / 4 is the entry index.
        buffer.feed(dataSet)

        trans.pointValuesToPixel(buffer.buffer)

        // Example: a content area 500 px tall with the default 0.03 gives a 15 px base. Every
        // visible bar is raised by this amount, including zero bars.
        val baseHeight = (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) * baseHeightPercent

        var j = 0
        while (j < buffer.size()) {
            // Bars whose right edge lies left of the viewport are skipped. The first bar whose
            // left edge lies past the right edge ends the loop, since bars are fed in x order.
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                j += 4
                continue
            }
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) return

            mRenderPaint.color = dataSet.getColor(j / 4)

            val x1 = buffer.buffer[j]
            var y1 = buffer.buffer[j + 1]
            val x2 = buffer.buffer[j + 2]
            val y2 = buffer.buffer[j + 3]

            val entry = dataSet.getEntryForIndex(j / 4)
            // An entry with y exactly −1 is skipped and drawn neither as bar nor as base.
            if (entry.y == -1.0f) {
                j += 4
                continue
            }

            // Values at or below zeroThreshold get no body, so only the base shows. Example: with
            // y1 = 300 and y2 = 500, the body is 200 px, and with a 15 px base topY = 500 − 215 =
            // 285.
            val bodyHeight = if (entry.y <= zeroThreshold) 0f else (y2 - y1)
            val topY = y2 - (baseHeight + bodyHeight)

            drawTopRoundedRect(c, x1, topY, x2, y2, mRenderPaint, drawBorder)

            j += 4
        }
    }

    /**
     * 顶部圆角矩形（单柱用）
     */
    private fun drawTopRoundedRect(
        c: Canvas,
        left: Float, top: Float, right: Float, bottom: Float,
        paint: Paint, drawBorder: Boolean
    ) {
        path.reset()
        // Radii come as x/y pairs per corner, clockwise from top-left. Only the two top corners
        // are rounded, so the bar sits flat on the axis.
        val radii = floatArrayOf(
            cornerRadius, cornerRadius, // 左上
            cornerRadius, cornerRadius, // 右上
            0f, 0f, // 左下
            0f, 0f  // 右下
        )
        rectF.set(left, top, right, bottom)
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        c.drawPath(path, paint)
        if (drawBorder) {
            // The border is drawn over the fill using the same path.
            c.drawPath(path, mBarBorderPaint)
        }
    }

    /**
     * 绘制柱体数值标签
     */
    override fun drawValues(c: Canvas) {
        if (mChart.data == null) return
        val dataSets = mChart.barData.dataSets
        val phaseY = mAnimator.phaseY
        val bottom = mViewPortHandler.contentBottom()
        val top = mViewPortHandler.contentTop()
        val left = mViewPortHandler.contentLeft()
        val right = mViewPortHandler.contentRight()
        val baseHeight = (bottom - top) * baseHeightPercent
        val textHeight = Utils.calcTextHeight(mValuePaint, "0")
        val paint = mValuePaint
        // Sixteen x/y pairs fit in the reused array. A data set with more visible entries gets a
        // fresh, larger array instead.
        val sharedBuffer = FloatArray(32)
        dataSets.forEach { dataSet ->
            if (dataSet == null || !shouldDrawValues(dataSet)) {
                return@forEach
            }

            paint.color = dataSet.valueTextColor
            paint.textSize = dataSet.valueTextSize

            val formatter = dataSet.valueFormatter
            val trans = mChart.getTransformer(dataSet.axisDependency)
            mXBounds.set(mChart, dataSet)
            // Visible entry range from mXBounds, two floats (x and y scaled by phaseY) per entry.
            val bufferSize = (mXBounds.max - mXBounds.min + 1) * 2
            val buffer = if (sharedBuffer.size >= bufferSize) {
                sharedBuffer
            } else {
                FloatArray(bufferSize)
            }
            val min = mXBounds.min
            var i = min
            val max = mXBounds.max
            if (i <= max) {
                var bufferIndex = 0
                while (true) {
                    val e = dataSet.getEntryForIndex(i)
                    buffer[bufferIndex++] = e.x
                    buffer[bufferIndex++] = e.y * phaseY
                    if (i == max) break
                    i++
                }
            }

            trans.pointValuesToPixel(buffer)

            // 只遍历本次可见范围内写入的点
            val pointCount = if (min <= max) (max - min + 1) * 2 else 0
            var j = 0
            while (j < pointCount) {
                val x = buffer[j]
                val y = buffer[j + 1]

                if (x < left || x > right) {
                    j += 2
                    continue
                }

                val value = dataSet.getEntryForIndex(j / 2 + min)

                // The skip rule for −1 matches drawDataSet, so no label appears where no bar was
                // drawn.
                if (value.y == -1.0f) {
                    j += 2
                    continue
                }

                val topY = if (value.y <= zeroThreshold) {
                    bottom - baseHeight - labelOffsetPx - textHeight
                } else {
                    // This equals y − baseHeight − offset − textHeight, so the text baseline sits
                    // one text height above the raised bar top. For zero values it sits above the
                    // base instead.
                    bottom - (baseHeight + (bottom - y)) - labelOffsetPx - textHeight
                }

                // If the formatter's label comes back null, the raw y value is drawn as text.
                val valueText = formatter.getBarLabel(value) ?: value.y.toString()
                c.drawText(valueText, x, topY, paint)
                j += 2
            }
        }
    }

    /**
     * Highlights are left undrawn; a selection is shown only through setSelectedGroup's
     * background.
     */
    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {
        // 不绘制高亮
    }

    /**
     * Values are in x-axis units. BARSPACE and GROUPSPACE feed the selected group's centre and
     * width.
     */
    companion object {
        const val BARSPACE = 0.08f
        const val BARWIDTH = 0.26f
        const val GROUPSPACE = 0.32f
    }

}
