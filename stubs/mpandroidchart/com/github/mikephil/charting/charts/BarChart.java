/* Stand-in for the MPAndroidChart library (not served by any reachable registry): only what this app calls, written
 * from its callers. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A bar chart view: lays out the content area inside the axis labels and legend, shows a window of the x range
 * (dragged sideways when the whole range does not fit) and reports a tap on a bar as a Highlight.
 */
public class BarChart extends View implements BarDataProvider {
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final ChartAnimator animator = new ChartAnimator(a -> postInvalidate());
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Transformer transformer = new Transformer(viewPortHandler);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarChartRenderer renderer = new BarChartRenderer(this, animator, viewPortHandler);
    private XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    private final YAxisRenderer axisRendererLeft = new YAxisRenderer(viewPortHandler, axisLeft, transformer);
    private BarData data;
    private OnChartValueSelectedListener listener;
    private Highlight[] highlighted = new Highlight[0];
    private String noDataText = "No chart data available.";
    private float[] extraOffsets = new float[4];
    private float visibleRangeMax = Float.MAX_VALUE;
    private float visibleRangeMin;
    private float xMin;
    private float xMax;
    private float windowStart;
    private boolean dragXEnabled = true;
    private float downX;
    private float downWindowStart;
    private boolean moved;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = new Highlight[0];
        if (data != null) renderer.initBuffers();
        invalidate();
    }

    @Override public BarData getData() { return data; }
    @Override public BarData getBarData() { return data; }
    /**
     * Both axis dependencies get the same transformer here, while the library keeps a separate
     * transformer for each axis.
     */
    @Override public Transformer getTransformer(YAxis.AxisDependency axis) { return transformer; }
    /**
     * Always false here; the library reports the inverted setting of the axis that is asked for.
     */
    @Override public boolean isInverted(YAxis.AxisDependency axis) { return false; }
    @Override public float getLowestVisibleX() { return windowStart; }
    @Override public float getHighestVisibleX() { return windowStart + visibleRange(); }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }
    public ChartAnimator getAnimator() { return animator; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public BarChartRenderer getRenderer() { return renderer; }

    public void setRenderer(BarChartRenderer renderer) {
        this.renderer = renderer;
        if (data != null) renderer.initBuffers();
    }

    public void setXAxisRenderer(XAxisRenderer renderer) { xAxisRenderer = renderer; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void setNoDataText(String text) { noDataText = text; }
    /**
     * Every setter with an empty body here (scale, pinch zoom, drag on y, fit bars, bar shadow,
     * grid background) is ignored, whereas the library applies each of those settings.
     */
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { dragXEnabled = enabled; }
    public void setDragXEnabled(boolean enabled) { dragXEnabled = enabled; }
    public void setDragYEnabled(boolean enabled) { }
    public void setFitBars(boolean enabled) { }
    public void setDrawBarShadow(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[] {left, top, right, bottom};
    }
    public void setVisibleXRangeMaximum(float range) { visibleRangeMax = range; }
    public void setVisibleXRangeMinimum(float range) { visibleRangeMin = range; }

    public void animateY(int durationMillis) {
        animator.animateY(durationMillis);
    }

    public void highlightValue(Highlight h) {
        highlighted = h == null ? new Highlight[0] : new Highlight[] {h};
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSetCount()) {
            highlightValue(null);
            return;
        }
        BarEntry e = data.getDataSetByIndex(dataSetIndex).getEntryForXValue(x, Float.NaN);
        highlightValue(e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex));
    }

    public void moveViewToX(float x) {
        windowStart = x;
        invalidate();
    }

    private void computeRanges() {
        float half = data.getBarWidth() / 2f;
        xAxis.calculate(data.getXMin() - half, data.getXMax() + half);
        xMin = xAxis.getAxisMinimum();
        xMax = xAxis.getAxisMaximum();
        float yMax = data.getYMax();
        // Unless a minimum is set, the y axis always starts at zero here and spaceBottom is never
        // applied; the library takes the minimum from the data and adds that space.
        axisLeft.calculate(0f, yMax <= 0 ? 1f : yMax * (1f + axisLeft.getSpaceTop() / 100f));
        windowStart = Math.max(xMin, Math.min(windowStart, xMax - visibleRange()));
    }

    private float visibleRange() {
        float full = xMax - xMin;
        return Math.max(Math.min(full, visibleRangeMax), Math.min(visibleRangeMin, full));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        computeRanges();
        float legendSpace = legend.isEnabled() ? Utils.convertDpToPixel(legend.getFormSize()) + legend.getYOffset() : 0f;
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float labels = Utils.convertDpToPixel(18f);
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        viewPortHandler.restrainViewPort(Utils.convertDpToPixel(extraOffsets[0]) + Utils.convertDpToPixel(8f),
                Utils.convertDpToPixel(extraOffsets[1] + 16f) + (legendTop ? legendSpace : 0f),
                Utils.convertDpToPixel(extraOffsets[2]) + Utils.convertDpToPixel(8f),
                Utils.convertDpToPixel(extraOffsets[3]) + labels + (legendTop ? 0f : legendSpace));
        transformer.prepareMatrixValuePx(windowStart, visibleRange(), axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum(),
                axisLeft.getAxisMinimum());
        int save = canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Only the left y axis is drawn here; the right axis and the description, which the
        // library draws by default, never appear.
        YAxisRenderer yRenderer = axisRendererLeft;
        yRenderer.renderGridLines(canvas);
        int clip = canvas.save();
        canvas.clipRect(viewPortHandler.contentLeft(), 0, viewPortHandler.contentRight(), getHeight());
        renderer.drawData(canvas);
        if (highlighted.length > 0) renderer.drawHighlighted(canvas, highlighted);
        renderer.drawValues(canvas);
        xAxisRenderer.renderAxisLabels(canvas, windowStart, windowStart + visibleRange());
        canvas.restoreToCount(clip);
        yRenderer.renderAxisLine(canvas);
        yRenderer.renderAxisLabels(canvas);
        drawLegend(canvas, legendTop);
        canvas.restoreToCount(save);
    }

    /**
     * The legend's horizontal alignment, orientation and draw-inside settings are not read here,
     * so entries always run left to right from the content's left edge.
     */
    private void drawLegend(Canvas canvas, boolean top) {
        if (!legend.isEnabled()) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(legend.getTextSize());
        float form = Utils.convertDpToPixel(legend.getFormSize());
        float y = top ? legend.getYOffset() / 2f + form : getHeight() - legend.getYOffset() / 2f;
        float x = viewPortHandler.contentLeft();
        for (IBarDataSet set : data.getDataSets()) {
            if (set.getLabel() == null) continue;
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - form, x + form, y, paint);
            x += form + Utils.convertDpToPixel(4f);
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, y, paint);
            x += paint.measureText(set.getLabel()) + Utils.convertDpToPixel(legend.getXEntrySpace());
        }
    }

    /**
     * Only a sideways drag and a single tap are handled here; the library also pinch-zooms, flings
     * and zooms on a double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downWindowStart = windowStart;
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > Utils.convertDpToPixel(8f)) moved = true;
                if (moved && dragXEnabled && viewPortHandler.contentWidth() > 0) {
                    windowStart = downWindowStart - dx * visibleRange() / viewPortHandler.contentWidth();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Tapping the bar that is already highlighted highlights it again here, where the
                // library clears the highlight instead.
                if (!moved) tap(event.getX());
                return true;
            default:
                return true;
        }
    }

    /** The bar under a tap becomes the highlight and goes to the listener; a tap beside every bar selects nothing. */
    private void tap(float px) {
        double x = transformer.getValuesByTouchPoint(px, 0f).x;
        float half = data.getBarWidth() / 2f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            for (int k = 0; k < set.getEntryCount(); k++) {
                BarEntry e = set.getEntryForIndex(k);
                if (x >= e.getX() - half && x <= e.getX() + half) {
                    Highlight h = new Highlight(e.getX(), e.getY(), i);
                    highlightValue(h);
                    if (listener != null) listener.onValueSelected(e, h);
                    return;
                }
            }
        }
        highlightValue(null);
        if (listener != null) listener.onNothingSelected();
    }
}
