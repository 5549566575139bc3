/* Stand-in for the MPAndroidChart library (not served by any reachable registry): only what this app calls, written
 * from its callers. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps chart values to pixels of the content area: x from the visible window's start, y from the axis minimum. */
public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float yMin;
    private float scaleX = 1f;
    private float scaleY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xMin, float visibleXRange, float yRange, float yMin) {
        this.xMin = xMin;
        this.yMin = yMin;
        scaleX = visibleXRange > 0 ? viewPortHandler.contentWidth() / visibleXRange : 1f;
        scaleY = yRange > 0 ? viewPortHandler.contentHeight() / yRange : 1f;
    }

    public float xPixel(float x) {
        return viewPortHandler.contentLeft() + (x - xMin) * scaleX;
    }

    public float yPixel(float y) {
        return viewPortHandler.contentBottom() - (y - yMin) * scaleY;
    }

    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xPixel(pts[i]);
            pts[i + 1] = yPixel(pts[i + 1]);
        }
    }

    public void rectValueToPixel(RectF r) {
        float top = yPixel(r.top);
        float bottom = yPixel(r.bottom);
        r.set(xPixel(r.left), Math.min(top, bottom), xPixel(r.right), Math.max(top, bottom));
    }

    public MPPointD getPixelForValues(float x, float y) {
        return new MPPointD(xPixel(x), yPixel(y));
    }

    public MPPointD getValuesByTouchPoint(float px, float py) {
        return new MPPointD(xMin + (px - viewPortHandler.contentLeft()) / scaleX,
                yMin + (viewPortHandler.contentBottom() - py) / scaleY);
    }
}
