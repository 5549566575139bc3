/* Stand-in for the MPAndroidChart library (not served by any reachable registry): only what this app calls, written
 * from its callers. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the bars of every data set, their values and the highlighted bars. */
public class BarChartRenderer {
    protected BarDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected BarBuffer[] mBarBuffers = new BarBuffer[0];
    protected RectF mBarRect = new RectF();
    protected XBounds mXBounds = new XBounds();

    /** The indices of the entries of a data set that lie in the visible x range. */
    public class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(BarDataProvider chart, IBarDataSet dataSet) {
            float low = chart.getLowestVisibleX();
            float high = chart.getHighestVisibleX();
            min = dataSet.getEntryCount();
            max = -1;
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                float x = dataSet.getEntryForIndex(i).getX();
                if (x >= low - 1 && x <= high + 1) {
                    min = Math.min(min, i);
                    max = Math.max(max, i);
                }
            }
            if (max < 0) min = 0;
            range = max - min;
        }
    }

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setColor(Color.BLACK);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    protected boolean shouldDrawValues(IBarDataSet set) {
        return set.getEntryCount() > 0;
    }

    /**
     * Each buffer holds four floats per entry with no room for stacked entries, unlike
     * MPAndroidChart, which multiplies by the stack size for stacked sets.
     */
    public void initBuffers() {
        BarData data = mChart.getBarData();
        mBarBuffers = new BarBuffer[data.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            mBarBuffers[i] = new BarBuffer(data.getDataSetByIndex(i).getEntryCount() * 4);
        }
    }

    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(c, data.getDataSetByIndex(i), i);
        }
    }

    /**
     * Bars are drawn with no inverted-axis flag, shadow or viewport skipping, and no border even
     * when the set's border width is above zero, where the library strokes one.
     */
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);
        for (int j = 0; j < buffer.size(); j += 4) {
            mRenderPaint.setColor(dataSet.getColor(j / 4));
            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
        }
    }

    /**
     * A label is drawn for every entry of every set, always 4 px above the bar's top, without the
     * shouldDrawValues or visible-range checks the library makes.
     */
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        for (IBarDataSet dataSet : data.getDataSets()) {
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            mValuePaint.setColor(dataSet.getValueTextColor());
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                BarEntry e = dataSet.getEntryForIndex(i);
                float[] pt = {e.getX(), e.getY() * mAnimator.getPhaseY()};
                trans.pointValuesToPixel(pt);
                c.drawText(dataSet.getValueFormatter().getBarLabel(e), pt[0], pt[1] - 4, mValuePaint);
            }
        }
    }

    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        for (Highlight high : indices) {
            IBarDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
            if (e == null || !set.isHighlightEnabled()) continue;
            float half = data.getBarWidth() / 2f;
            mBarRect.set(e.getX() - half, e.getY() * mAnimator.getPhaseY(), e.getX() + half, 0f);
            mChart.getTransformer(set.getAxisDependency()).rectValueToPixel(mBarRect);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }
}
