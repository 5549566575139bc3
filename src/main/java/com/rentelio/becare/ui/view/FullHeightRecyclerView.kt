/*
 * RecyclerView that ignores the height limit its parent passes and measures against a very large
 * AT_MOST bound instead, leaving width unchanged.
 */
package com.rentelio.becare.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FullHeightRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Shifting right by two keeps the size within the bits a MeasureSpec has for size, since
        // its top two bits hold the mode.
        val fullHeightSpec = View.MeasureSpec.makeMeasureSpec(
            Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST
        )
        super.onMeasure(widthSpec, fullHeightSpec)
    }
}
