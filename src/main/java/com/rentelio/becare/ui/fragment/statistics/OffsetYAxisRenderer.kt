/*
 * Y-axis renderer that draws grid lines, labels, the axis line and the zero line raised by
 * offsetPixel pixels. Each pass maps chart values to pixels through the transformer and then
 * subtracts the offset. If the axis maximum exceeds baseHeight by more than dataThreshold,
 * gridLineCount evenly spaced lines and labels run from 0 to the maximum. Otherwise only the line
 * and label at 0 are drawn. The grid clip is widened so that shifted lines are not cut off.
 */
package com.rentelio.becare.ui.fragment.statistics

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import java.util.Locale

class OffsetYAxisRenderer(
    viewPortHandler: ViewPortHandler,
    yAxis: YAxis,
    transformer: Transformer,
    private val offsetPixel: Float,
    private val gridLineCount: Int = 6,
    private val dataThreshold: Float = 5f,
    private val baseHeight: Float
) : YAxisRenderer(viewPortHandler, yAxis, transformer) {

    /**
     * Forces gridLineCount evenly spaced labels, with a granularity of one step over 0 to the
     * maximum, and uses a range of 1 while the maximum is not positive; for example, a maximum of
     * 100 with 6 lines gives 20.
     */
    init {
        mYAxis.setLabelCount(gridLineCount, true)

        val range = if (mYAxis.axisMaximum > 0f) {
            mYAxis.axisMaximum
        } else {
            1f
        }

        mYAxis.granularity = range / (gridLineCount - 1)
        mYAxis.calculate(mYAxis.axisMinimum, mYAxis.axisMaximum)
    }

    override fun renderGridLines(c: Canvas) {
        if (!mYAxis.isEnabled || !mYAxis.isDrawGridLinesEnabled) return

        val clipRect = getGridClippingRect()
        val restoreCount = c.save()
        c.clipRect(clipRect)

        try {
            mGridPaint.color = Color.parseColor("#CCCCCC")
            mGridPaint.strokeWidth = mYAxis.gridLineWidth
            mGridPaint.pathEffect = mYAxis.gridDashPathEffect

            mRenderGridLinesPath.reset()

            /* 栅格的数量 */
            val axisMaximum = if (mYAxis.axisMaximum > 0) mYAxis.axisMaximum else 0f

            // With baseHeight 0 and threshold 5, a maximum of 5 counts as too small and gives one
            // line at 0, while 5.1 gives the full set of lines.
            val isValueTooSmall = (axisMaximum - baseHeight) <= dataThreshold

            // 计算网格线的数量和步长
            val (gridCount: Int, step: Float) = if (isValueTooSmall) {
                1 to 0f
            } else {
                // Steps start at 0, not at axisMinimum, so a maximum of 100 with six lines gives
                // the values 0, 20, 40, 60, 80 and 100.
                gridLineCount to ((axisMaximum - 0f) / (gridLineCount - 1))
            }

            for (i in 0 until gridCount) {
                val yValue = if (isValueTooSmall) 0f else (0f + i * step)

                val position = floatArrayOf(0f, yValue)
                mTrans.pointValuesToPixel(position)

                // Screen y grows downward, so subtracting offsetPixel lifts each line above its
                // value's position.
                val y = position[1] - offsetPixel

                // Reset for each line so that each drawPath call strokes only this one segment.
                mRenderGridLinesPath.reset()
                mRenderGridLinesPath.moveTo(mViewPortHandler.contentLeft(), y)
                mRenderGridLinesPath.lineTo(mViewPortHandler.contentRight(), y)

                c.drawPath(mRenderGridLinesPath, mGridPaint)

            }
        } finally {
            // Restoring in finally removes the clip even if drawing throws, before the zero line
            // sets its own clip.
            c.restoreToCount(restoreCount)
        }

        if (mYAxis.isDrawZeroLineEnabled) {
            drawZeroLine(c)
        }
    }


    override fun renderAxisLabels(canvas: Canvas) {
        if (!mYAxis.isEnabled || !mYAxis.isDrawLabelsEnabled) return

        mAxisLabelPaint.typeface = mYAxis.typeface
        mAxisLabelPaint.textSize = mYAxis.textSize
        mAxisLabelPaint.color = mYAxis.textColor

        val xOffset = mYAxis.xOffset
        // A fraction of a digit's height plus yOffset, added to each line's y in the loop below to
        // push the label text down toward its grid line.
        val textPadding = Utils.calcTextHeight(mAxisLabelPaint, "0") / 2.5f + mYAxis.yOffset

        // Outside labels on a left axis are right-aligned, so they end at labelX next to the
        // content; labels inside the chart are aligned the other way, so they stay inside it.
        val outside = mYAxis.labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART
        val (labelX, textAlign) = if (mYAxis.axisDependency == YAxis.AxisDependency.LEFT) {
            val x = if (outside) {
                mViewPortHandler.offsetLeft() - xOffset
            } else {
                mViewPortHandler.offsetLeft() + xOffset
            }
            Pair(x, if (outside) Paint.Align.RIGHT else Paint.Align.LEFT)
        } else {
            val x = if (outside) {
                mViewPortHandler.contentRight() + xOffset
            } else {
                mViewPortHandler.contentRight() - xOffset
            }
            Pair(x, if (outside) Paint.Align.LEFT else Paint.Align.RIGHT)
        }

        mAxisLabelPaint.textAlign = textAlign

        /* 标签的总数 */
        val axisMaximum = if (mYAxis.axisMaximum > 0) mYAxis.axisMaximum else 0f

        // Uses the same rule and step as renderGridLines, so each label sits at a grid line.
        val isValueTooSmall = (axisMaximum - baseHeight) <= dataThreshold

        // 计算网格线的数量和步长
        val (gridCount: Int, step: Float) = if (isValueTooSmall) {
            1 to 0f
        } else {
            gridLineCount to ((axisMaximum - 0f) / (gridLineCount - 1))
        }

        for (i in 0 until gridCount) {
            val yValue = if (isValueTooSmall) 0f else (0f + i * step)

            val position = floatArrayOf(0f, yValue)
            mTrans.pointValuesToPixel(position)
            val y = position[1] - offsetPixel + textPadding

            /* 标签值 */
            val label = String.format(Locale.ENGLISH, "%.0f", yValue)
            canvas.drawText(label, labelX, y, mAxisLabelPaint)
        }
    }

    override fun renderAxisLine(c: Canvas) {
        if (!mYAxis.isEnabled || !mYAxis.isDrawAxisLineEnabled) return

        mAxisLinePaint.color = mYAxis.axisLineColor
        mAxisLinePaint.strokeWidth = mYAxis.axisLineWidth

        /* 坐标系，图表左边高度线绘制 */
        var minY = if (mYAxis.axisMaximum > 0) mYAxis.axisMaximum else 0f

        if ((minY - baseHeight) > dataThreshold) {
            minY = ((minY - 0f) / (gridLineCount - 1) * (gridLineCount - 1) + 0f)
        }

        // minY holds the top value, the axis maximum or 0 when it is not positive, which matches
        // the highest grid line.
        val positions = floatArrayOf(0f, minY)
        mTrans.pointValuesToPixel(positions)

        // Only the top end is raised by offsetPixel, and the bottom end stays at contentBottom.
        val y = positions[1] - offsetPixel
        val x = if (mYAxis.axisDependency == YAxis.AxisDependency.LEFT) {
            mViewPortHandler.contentLeft()
        } else {
            mViewPortHandler.contentRight()
        }

        c.drawLine(x, y, x, mViewPortHandler.contentBottom(), mAxisLinePaint)
    }

    override fun drawZeroLine(canvas: Canvas) {
        if (!mYAxis.isEnabled || !mYAxis.isDrawZeroLineEnabled) return

        val clipRestoreCount = canvas.save()
        try {
            mZeroLineClippingRect.set(mViewPortHandler.getContentRect())
            // A negative inset grows the clip by the zero line width above and below, so a line on
            // the content edge is not cut in half.
            mZeroLineClippingRect.inset(0f, -mYAxis.zeroLineWidth)
            canvas.clipRect(mZeroLineClippingRect)

            val pos = mTrans.getPixelForValues(0f, 0f)
            // Raised by offsetPixel like the grid, so the zero line matches the lowest grid line.
            val zeroLineY = (pos.y - offsetPixel).toFloat()

            mZeroLinePaint.color = mYAxis.zeroLineColor
            mZeroLinePaint.strokeWidth = mYAxis.zeroLineWidth

            mDrawZeroLinePath.reset()
            mDrawZeroLinePath.moveTo(mViewPortHandler.contentLeft(), zeroLineY)
            mDrawZeroLinePath.lineTo(mViewPortHandler.contentRight(), zeroLineY)

            canvas.drawPath(mDrawZeroLinePath, mZeroLinePaint)
        } finally {
            canvas.restoreToCount(clipRestoreCount)
        }
    }

    /**
     * Builds a horizontal segment at the point's pixel y, running from offsetLeft to contentRight.
     */
    override fun linePath(p: Path, index: Int, positions: FloatArray): Path {
        p.moveTo(mViewPortHandler.offsetLeft(), positions[index + 1])
        p.lineTo(mViewPortHandler.contentRight(), positions[index + 1])
        return p
    }

    override fun getGridClippingRect(): RectF {
        mGridClippingRect.set(mViewPortHandler.getContentRect())
        // 上下扩展裁剪区域，避免偏移后的网格线被裁掉
        mGridClippingRect.inset(0f, -topExtraBuffer * 4)
        return mGridClippingRect
    }

    /**
     * Five dp turned into screen pixels with the system display density; the grid clip grows by
     * four times this amount above and below.
     */
    private val topExtraBuffer = Utils.convertDpToPixel(5f)

    private object Utils {
        fun convertDpToPixel(dp: Float): Float {
            val metrics = Resources.getSystem().displayMetrics
            return dp * metrics.density
        }

        fun calcTextHeight(paint: Paint, text: String): Float {
            val textBounds = Rect()
            paint.getTextBounds(text, 0, text.length, textBounds)
            return textBounds.height().toFloat()
        }
    }
}
