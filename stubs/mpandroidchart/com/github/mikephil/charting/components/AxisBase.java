/* Stand-in for the MPAndroidChart library (not served by any reachable registry): only what this app calls, written
 * from its callers. */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: its range (set, or taken from the data), its label values and how it is drawn. */
public abstract class AxisBase extends ComponentBase {
    public float[] mEntries = new float[0];
    private float axisMinimum;
    private float axisMaximum;
    private boolean customMinimum;
    private boolean customMaximum;
    /**
     * Used even when never set, so by default steps here never drop below 1; in the library,
     * granularity counts only after setGranularity turns it on.
     */
    private float granularity = 1f;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawGridLines = true;
    private final boolean drawAxisLine = true;
    private final boolean drawLabels = true;
    private final int gridColor = Color.GRAY;
    private final float gridLineWidth = 1f;
    private final int axisLineColor = Color.GRAY;
    private final float axisLineWidth = 1f;
    private DashPathEffect gridDashPathEffect;
    private ValueFormatter valueFormatter;

    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { customMinimum = true; axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { customMaximum = true; axisMaximum = max; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { labelCount = count; }
    public void setLabelCount(int count, boolean force) { labelCount = count; forceLabels = force; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public int getGridColor() { return gridColor; }
    public float getGridLineWidth() { return gridLineWidth; }
    public int getAxisLineColor() { return axisLineColor; }
    public float getAxisLineWidth() { return axisLineWidth; }
    public DashPathEffect getGridDashPathEffect() { return gridDashPathEffect; }
    public ValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : new ValueFormatter() { };
    }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    /** Takes the data's range where no bound is set, then spaces the labels over it. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) axisMinimum = dataMin;
        if (!customMaximum) axisMaximum = dataMax;
        float range = axisMaximum - axisMinimum;
        int count = Math.max(labelCount, 2);
        // Steps are not rounded to neat values as they are in the library: a range from 0 to 7
        // with six labels gives a step of 1.4, so the labels are 0, 1.4, 2.8 and so on.
        float step = forceLabels ? range / (count - 1) : Math.max(granularity, range / (count - 1));
        if (step <= 0 || Float.isInfinite(step) || Float.isNaN(step)) {
            mEntries = new float[] {axisMinimum};
            return;
        }
        int n = (int) Math.floor(range / step + 0.001f) + 1;
        mEntries = new float[n];
        for (int i = 0; i < n; i++) mEntries[i] = axisMinimum + i * step;
    }

    public String getFormattedLabel(int index) {
        return index < 0 || index >= mEntries.length ? "" : getValueFormatter().getAxisLabel(mEntries[index], this);
    }
}
