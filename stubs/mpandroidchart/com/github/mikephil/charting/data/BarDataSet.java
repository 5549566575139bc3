/* Stand-in for the MPAndroidChart library (not served by any reachable registry): only what this app calls, written
 * from its callers. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;
    private final float barBorderWidth = 0f;
    private int highLightColor = Color.BLACK;
    private int highLightAlpha = 120;
    private final boolean highlightEnabled = true;
    private ValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    @Override public String getLabel() { return label; }
    @Override public YAxis.AxisDependency getAxisDependency() { return YAxis.AxisDependency.LEFT; }
    @Override public int getEntryCount() { return entries.size(); }
    @Override public BarEntry getEntryForIndex(int index) { return entries.get(index); }
    @Override public int getEntryIndex(BarEntry entry) { return entries.indexOf(entry); }

    @Override
    public BarEntry getEntryForXValue(float x, float closestToY) {
        BarEntry best = null;
        for (BarEntry e : entries) {
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        }
        return best;
    }

    @Override
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (BarEntry e : entries) min = Math.min(min, e.getX());
        return entries.isEmpty() ? 0f : min;
    }

    @Override
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (BarEntry e : entries) max = Math.max(max, e.getX());
        return entries.isEmpty() ? 0f : max;
    }

    @Override
    public float getYMax() {
        // Because it starts at 0, entries that are all negative report 0 here instead of their
        // true maximum.
        float max = 0f;
        for (BarEntry e : entries) max = Math.max(max, e.getY());
        return max;
    }

    @Override public int getColor() { return color; }
    /**
     * Every index gets the one color here; the library cycles through a list of colors.
     */
    @Override public int getColor(int index) { return color; }
    public void setColor(int color) { this.color = color; }
    @Override public float getBarBorderWidth() { return barBorderWidth; }
    @Override public boolean isHighlightEnabled() { return highlightEnabled; }
    @Override public int getHighLightColor() { return highLightColor; }
    public void setHighLightColor(int color) { highLightColor = color; }
    @Override public int getHighLightAlpha() { return highLightAlpha; }
    public void setHighLightAlpha(int alpha) { highLightAlpha = alpha; }

    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : new ValueFormatter() { };
    }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    @Override public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    @Override public float getValueTextSize() { return valueTextSize; }
    /**
     * The size is stored as given, while the library converts it from dp to pixels.
     */
    public void setValueTextSize(float size) { valueTextSize = size; }
}
