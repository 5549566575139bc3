/* Stand-in for the MPAndroidChart library (not served by any reachable registry): only what this app calls, written
 * from its callers. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {
    String getLabel();

    YAxis.AxisDependency getAxisDependency();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getEntryIndex(BarEntry entry);

    /** The entry at this x, or null; y is not needed to tell entries of one set apart. */
    BarEntry getEntryForXValue(float x, float closestToY);

    float getXMin();

    float getXMax();

    float getYMax();

    int getColor();

    int getColor(int index);

    float getBarBorderWidth();

    boolean isHighlightEnabled();

    int getHighLightColor();

    int getHighLightAlpha();

    ValueFormatter getValueFormatter();

    int getValueTextColor();

    float getValueTextSize();
}
