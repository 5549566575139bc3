/*
 * Vertical scroll container that stops claiming a gesture once the gesture turns mainly
 * horizontal, which leaves that gesture to its children. onInterceptTouchEvent records the down
 * point and sorts each move as horizontal or vertical. It sets flags that onTouchEvent later reads
 * to decide whether to scroll and whether lifting the finger counts as a click.
 */
package com.rentelio.becare.ui.activity.control.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.core.widget.NestedScrollView
import kotlin.math.abs

/**
 * 水平滑动时不拦截触摸事件的 NestedScrollView
 */
class CustomNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : NestedScrollView(context, attrs, defStyle) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * Set while the current gesture is judged horizontal. onTouchEvent returns false for as long
     * as it stays set.
     */
    private var isHorizontalScrolling = false
    private var isClick = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                isHorizontalScrolling = false
                isClick = true // 标记为点击事件
                return super.onInterceptTouchEvent(ev)
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)

                // A move counts as horizontal only when it covers more than twice the vertical
                // travel. With dx 30 and dy 10 it passes, since 30 > 20. With dx 30 and dy 20 it
                // fails, and it is taken as vertical when the slop is under 20.
                if (dx > touchSlop && dx > 2 * dy) {
                    isHorizontalScrolling = true
                    isClick = false // 不再是点击事件
                    // Returning false leaves this move with the child instead of letting the
                    // scroll view take it.
                    return false
                } else if (dy > touchSlop) {
                    isHorizontalScrolling = false
                    isClick = false
                    return super.onInterceptTouchEvent(ev)
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                isHorizontalScrolling = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // 抬起时若仍为点击事件则调用 performClick
        if (ev.action == MotionEvent.ACTION_UP && isClick) {
            performClick() // 确保调用 performClick
        }
        return !isHorizontalScrolling && super.onTouchEvent(ev)
    }

    // 重写 performClick 以确保在这个控件中处理点击事件
    override fun performClick(): Boolean {
        return super.performClick()
    }
}
