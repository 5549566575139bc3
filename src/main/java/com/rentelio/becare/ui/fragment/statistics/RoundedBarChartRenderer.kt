/*
 * Draws bar charts with rounded top corners, adding a fixed base height to every bar so zero and
 * near-zero values still show a short stub. drawDataSet, drawHighlighted and drawValues each work
 * out the same visible top: bottom minus (base height plus the value's pixel height, counted only
 * when y exceeds zeroThreshold). Entries with y == -1f are left out by all three, so no bar,
 * highlight or label appears for them. Both bar-drawing methods hand their rectangles to
 * drawTopRoundedRect, which reuses one shared Path and RectF.
 */
package com.rentelio.becare.ui.fragment.statistics

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * cornerRadius is applied as raw pixels, while labelOffsetDp is converted from dp.
 * baseHeightPercent is a fraction of the content height, e.g. 500 px × 0.03 = 15 px of base.
 */
class RoundedBarChartRenderer(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    private val cornerRadius: Float = 20f,
    val baseHeightPercent: Float = 0.03f,  // 可配置 public
    private val zeroThreshold: Float = 0.1f,  // 可配置
    private val labelOffsetDp: Float = 0f  // 可配置标签偏移
) : BarChartRenderer(chart, animator, viewPortHandler) {

    /**
     * Both are reset and refilled on each drawTopRoundedRect call, so no objects are allocated per
     * bar.
     */
    private val path = Path()
    private val rectF = RectF()
    /**
     * The alpha of 120 is replaced by the data set's highlight alpha before each highlight is
     * drawn.
     */
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        alpha = 120
    }
    
    // 缓存转换后的像素值，避免重复计算
    private val labelOffsetPx: Float by lazy { 
        // Evaluated once on first access, so later changes to the dp value have no effect.
        Utils.convertDpToPixel(labelOffsetDp) 
    }

    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        mRenderPaint.reset()
        val trans = mChart.getTransformer(dataSet.axisDependency)
        mBarBorderPaint.strokeWidth = Utils.convertDpToPixel(dataSet.barBorderWidth)
        val drawBorder = dataSet.barBorderWidth > 0f
        val phaseX = mAnimator.phaseX
        val phaseY = mAnimator.phaseY

        // After feed, the buffer holds four floats per bar (left, top, right, bottom), with top
        // already scaled by phaseY; the transformer then converts them to pixels in place.
        val buffer = mBarBuffers[index]
        buffer.setPhases(phaseX, phaseY)
        buffer.setDataSet(index)
        buffer.setInverted(mChart.isInverted(dataSet.axisDependency))
        buffer.setBarWidth(mChart.barData.barWidth)
        buffer.feed(dataSet)
        trans.pointValuesToPixel(buffer.buffer)
        
        // 预计算 baseY 像素值，避免循环内重复计算
        val baseY = (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) * baseHeightPercent

        var j = 0
        while (j < buffer.size()) {
            // Bars that end left of the viewport are skipped. Once a bar starts past the right
            // edge, the loop stops, because later bars lie further right.
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                j += 4
                continue
            }
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break
            }

            // j / 4 turns the buffer offset into the entry index that matches this bar.
            mRenderPaint.color = dataSet.getColor(j / 4)

            val left = buffer.buffer[j]
            val rawTop = buffer.buffer[j + 1]
            val right = buffer.buffer[j + 2]
            val bottom = buffer.buffer[j + 3]

            val entry = dataSet.getEntryForIndex(j / 4)
            
            // 特殊处理 y == -1f (无数据)：跳过不绘制
            if (entry.y == -1f) {
                j += 4
                continue
            }

            // Example: bottom 400, rawTop 300, baseY 15 gives top 400 − (15 + 100) = 285. If y ≤
            // zeroThreshold, the top is 385 and only the base stub shows.
            val top = bottom - (baseY + (if (entry.y <= zeroThreshold) 0f else (bottom - rawTop)))

            drawTopRoundedRect(c, left, top, right, bottom, mRenderPaint, drawBorder)
            j += 4
        }
    }

    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {
        val barData = mChart.barData
        val phaseY = mAnimator.phaseY
        val baseY = (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) * baseHeightPercent

        for (high in indices) {
            val dataSet = barData.getDataSetByIndex(high.dataSetIndex) ?: continue
            if (!dataSet.isHighlightEnabled) continue

            val e = dataSet.getEntryForXValue(high.x, high.y) ?: continue
            // 跳过 y == -1f 的高亮
            if (e.y == -1f) continue
            if (!isInBoundsX(e, dataSet)) continue

            val trans = mChart.getTransformer(dataSet.axisDependency)
            highlightPaint.color = dataSet.highLightColor
            highlightPaint.alpha = dataSet.highLightAlpha

            // The highlight rectangle is rebuilt in value space from 0 up to the animated y, then
            // converted to pixels. This lets the same height rule give an overlay that matches the
            // drawn bar.
            val bar = barData.barWidth / 2f
            val left = e.x - bar
            val top = e.y * phaseY
            val right = e.x + bar
            val bottom = 0f

            mBarRect.set(left, top, right, bottom)
            trans.rectValueToPixel(mBarRect)

            // y 不超过阈值时只有固定高度，否则为固定高度 + 数据值高度
            val visualTop = mBarRect.bottom - (baseY + (if (e.y <= zeroThreshold) 0f else mBarRect.bottom - mBarRect.top))
            // Borders are never drawn on highlights.
            drawTopRoundedRect(c, mBarRect.left, visualTop, mBarRect.right, mBarRect.bottom, highlightPaint, false)
        }
    }

    private fun drawTopRoundedRect(c: Canvas, left: Float, top: Float, right: Float, bottom: Float, paint: Paint, drawBorder: Boolean) {
        path.reset()
        val radius = cornerRadius
        // The radii are (x, y) pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Only the two top corners are rounded.
        val radii = floatArrayOf(
            radius, radius,
            radius, radius,
            0f, 0f,
            0f, 0f
        )
        rectF.set(left, top, right, bottom)
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        c.drawPath(path, paint)
        // The border reuses the fill path with the stroke width set in drawDataSet.
        if (drawBorder) c.drawPath(path, mBarBorderPaint)
    }

    override fun drawValues(c: Canvas) {
        val dataSets = mChart.data ?: return
        // This is the same base height the bars use, so labels line up with the stub tops.
        val baseY = getGridOffsetPixel()
        val phaseY = mAnimator.phaseY

        // The height of the text "0" is used as the gap that lifts each label above its bar.
        val valueOffset = Utils.calcTextHeight(mValuePaint, "0")
        val minX = mViewPortHandler.contentLeft()
        val maxX = mViewPortHandler.contentRight()

        var dataSetIndex = 0
        val dataSetCount = dataSets.dataSetCount

        while (dataSetIndex < dataSetCount) {
            val dataSet = dataSets.getDataSetByIndex(dataSetIndex)

            if (dataSet == null || !shouldDrawValues(dataSet)) {
                dataSetIndex++
                continue
            }

            val formatter = dataSet.valueFormatter
            val trans = mChart.getTransformer(dataSet.axisDependency)

            mXBounds.set(mChart, dataSet)

            val minIndex = mXBounds.min
            val maxIndex = mXBounds.max

            mValuePaint.color = dataSet.valueTextColor
            mValuePaint.textSize = dataSet.valueTextSize

            // Two floats (x, animated y) are stored for each index from minIndex to maxIndex
            // inclusive, then converted to pixels together.
            val positions = FloatArray((maxIndex - minIndex + 1) * 2)
            val entryList = ArrayList<BarEntry>()
            var pi = 0
            var k = minIndex
            while (k <= maxIndex) {
                val e = dataSet.getEntryForIndex(k)
                entryList.add(e)
                positions[pi++] = e.x
                positions[pi++] = e.y * phaseY
                k++
            }

            trans.pointValuesToPixel(positions)

            pi = 0
            k = minIndex
            while (k <= maxIndex) {
                val x = positions[pi++]
                val y = positions[pi++]
                // Labels whose pixel x falls outside the content area are not drawn.
                if (x < minX || x > maxX) {
                    k++
                    continue
                }

                val entry = entryList[k - minIndex]
                // 跳过 y == -1f 的标签绘制
                if (entry.y == -1f) {
                    k++
                    continue
                }
                // 统一计算高度：固定高度 + 数据值高度（y 超过阈值才有数据值高度）
                val heightOffset = baseY + (if (entry.y <= zeroThreshold) 0f else mViewPortHandler.contentBottom() - y)
                // 使用 labelOffsetPx 作为标签的额外偏移
                val py = mViewPortHandler.contentBottom() - heightOffset - labelOffsetPx - valueOffset
                // Example: contentBottom 400, pixel y 300, baseY 15, offset 0, text height 10
                // gives heightOffset 115 and a baseline at py 275. When the formatter returns
                // null, the raw y value is printed.
                val text = formatter.getBarLabel(entry) ?: entry.y.toString()
                c.drawText(text, x, py, mValuePaint)
                k++
            }
            dataSetIndex++
        }
    }

    private fun isInBoundsX(e: BarEntry, dataSet: IBarDataSet): Boolean {
        val index = dataSet.getEntryIndex(e)
        // getEntryIndex gives a negative index when the entry is not in the data set, so such
        // highlights are dropped.
        return index >= 0 && index < dataSet.entryCount
    }

    /**
     * This uses the same formula as the baseY values computed inside the drawing methods.
     */
    fun getGridOffsetPixel(): Float {
        val pixelHeight = mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()
        return pixelHeight * baseHeightPercent
    }
}
