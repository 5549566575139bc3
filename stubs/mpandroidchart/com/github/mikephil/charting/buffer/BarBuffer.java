/* Stand-in for the MPAndroidChart library (not served by any reachable registry): only what this app calls, written
 * from its callers. */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Four floats per entry, left, top, right and bottom of its bar, in values. */
public class BarBuffer {
    public final float[] buffer;
    private int index;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float barWidth = 1f;
    private boolean inverted;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public int size() {
        return index;
    }

    public void feed(IBarDataSet data) {
        index = 0;
        int count = (int) Math.ceil(data.getEntryCount() * phaseX);
        for (int i = 0; i < count && index + 3 < buffer.length; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float y = e.getY() * phaseY;
            float top = y >= 0 ? y : 0;
            float bottom = y <= 0 ? y : 0;
            buffer[index++] = e.getX() - barWidth / 2f;
            buffer[index++] = inverted ? bottom : top;
            buffer[index++] = e.getX() + barWidth / 2f;
            buffer[index++] = inverted ? top : bottom;
        }
    }
}
