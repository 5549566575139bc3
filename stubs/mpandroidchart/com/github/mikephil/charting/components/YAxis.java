/* Stand-in for the MPAndroidChart library (not served by any reachable registry): only what this app calls, written
 * from its callers. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private final AxisDependency axisDependency;
    private final YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private final boolean drawZeroLine = false;
    private final int zeroLineColor = Color.GRAY;
    private final float zeroLineWidth = 1f;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() { return axisDependency; }
    public YAxisLabelPosition getLabelPosition() { return labelPosition; }
    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }
    public int getZeroLineColor() { return zeroLineColor; }
    public float getZeroLineWidth() { return zeroLineWidth; }
    /** Room above the highest value, in percent of the range. */
    public float getSpaceTop() { return spaceTop; }
    public void setSpaceTop(float percent) { spaceTop = percent; }
    public float getSpaceBottom() { return spaceBottom; }
    public void setSpaceBottom(float percent) { spaceBottom = percent; }
}
