/* Stand-in for the MPAndroidChart library (not served by any reachable registry): only what this app calls, written
 * from its callers. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the y axis: its labels at the axis entries, grid lines, axis line and zero line. */
public class YAxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected YAxis mYAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mAxisLinePaint = new Paint();
    protected Paint mGridPaint = new Paint();
    protected Paint mZeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path mRenderGridLinesPath = new Path();
    protected Path mDrawZeroLinePath = new Path();
    protected RectF mGridClippingRect = new RectF();
    protected RectF mZeroLineClippingRect = new RectF();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mTrans = trans;
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mZeroLinePaint.setStyle(Paint.Style.STROKE);
    }

    protected float[] getTransformedPositions() {
        float[] positions = new float[mYAxis.mEntries.length * 2];
        for (int i = 0; i < mYAxis.mEntries.length; i++) positions[i * 2 + 1] = mYAxis.mEntries[i];
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    /**
     * Labels start at a fixed x left of the content, left-aligned, with the baseline on the
     * entry's pixel; the library aligns them by axis side and shifts them by a text-height offset.
     */
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        float[] positions = getTransformedPositions();
        for (int i = 0; i < mYAxis.mEntries.length; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), mViewPortHandler.contentLeft() - mYAxis.getXOffset() - 20,
                    positions[i * 2 + 1], mAxisLabelPaint);
        }
    }

    public RectF getGridClippingRect() {
        mGridClippingRect.set(mViewPortHandler.getContentRect());
        return mGridClippingRect;
    }

    protected Path linePath(Path p, int i, float[] positions) {
        p.moveTo(mViewPortHandler.contentLeft(), positions[i + 1]);
        p.lineTo(mViewPortHandler.contentRight(), positions[i + 1]);
        return p;
    }

    /**
     * The canvas is not clipped here; the library clips the grid to getGridClippingRect.
     */
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) return;
        float[] positions = getTransformedPositions();
        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        for (int i = 0; i < positions.length; i += 2) {
            mRenderGridLinesPath.reset();
            c.drawPath(linePath(mRenderGridLinesPath, i, positions), mGridPaint);
        }
        if (mYAxis.isDrawZeroLineEnabled()) drawZeroLine(c);
    }

    protected void drawZeroLine(Canvas c) {
        float y = mTrans.yPixel(0f);
        mZeroLinePaint.setColor(mYAxis.getZeroLineColor());
        mZeroLinePaint.setStrokeWidth(mYAxis.getZeroLineWidth());
        mDrawZeroLinePath.reset();
        mDrawZeroLinePath.moveTo(mViewPortHandler.contentLeft(), y);
        mDrawZeroLinePath.lineTo(mViewPortHandler.contentRight(), y);
        c.drawPath(mDrawZeroLinePath, mZeroLinePaint);
    }

    /**
     * The line is always at contentLeft, even for a right-side axis, which the library draws at
     * contentRight.
     */
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) return;
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mYAxis.getAxisLineWidth());
        c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentLeft(),
                mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}
