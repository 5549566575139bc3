/* Stand-in for the MPAndroidChart library (not served by any reachable registry): only what this app calls, written
 * from its callers. */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float xOffset = 5f;
    private float yOffset = 5f;
    private final Typeface typeface = null;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public float getXOffset() { return Utils.convertDpToPixel(xOffset); }
    public void setXOffset(float dp) { xOffset = dp; }
    public float getYOffset() { return Utils.convertDpToPixel(yOffset); }
    public void setYOffset(float dp) { yOffset = dp; }
    public Typeface getTypeface() { return typeface; }
    /** The text size in pixels; set in dp. */
    public float getTextSize() { return Utils.convertDpToPixel(textSize); }
    public void setTextSize(float dp) { textSize = dp; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
}
