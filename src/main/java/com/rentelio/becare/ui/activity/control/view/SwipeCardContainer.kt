/*
 * Row layout that watches touches on their way to its children and turns a mostly horizontal drag
 * into a choice of the left or right side. dispatchTouchEvent keeps the down point. It flags the
 * gesture as sliding once the drag passes the slop and the two-to-one ratio, then hands the
 * horizontal offset to handleSwipe. handleSwipe updates currentSelectedSide and calls
 * onSwipeChangeListener only when the side changes. Every branch still passes the event on to the
 * children. setCurrentSelectedSide lets callers set the side, with the callback optional.
 */
package com.rentelio.becare.ui.activity.control.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.appcompat.widget.LinearLayoutCompat
import kotlin.math.abs

class SwipeCardContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private var downX = 0f
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop // 获取滑动阈值

    // 枚举类型来表示当前选中的方向
    enum class SelectedSide {
        UNINITIALIZED, // 初始状态，不选择任何一侧
        LEFT,          // 左侧
        RIGHT          // 右侧
    }

    // 当前选中的一侧，用于判断滑动方向
    var currentSelectedSide = SelectedSide.UNINITIALIZED
        private set // 仅允许类内部修改

    // 是否正在滑动
    var isSliding = false
        private set

    // 回调接口，用于通知外部滑动的方向变化
    var onSwipeChangeListener: ((isLeft: Boolean) -> Unit)? = null

    override fun performClick(): Boolean {

        return super.performClick()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                isSliding = false // 每次触摸开始时，重置滑动状态
                super.dispatchTouchEvent(ev)
                // Returning true even when no child takes the down keeps the later moves of this
                // gesture arriving here.
                return true // 确保 ACTION_DOWN 被消化
            }

            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x - downX
                val moveY = ev.y - downY

                // X 轴移动超过阈值且超过 Y 轴移动的两倍时认为是滑动行为
                if (abs(moveX) > touchSlop && abs(moveX) > abs(moveY) * 2) {
                    isSliding = true
                    handleSwipe(moveX)
                }

                super.dispatchTouchEvent(ev)
                return true
            }

            MotionEvent.ACTION_UP -> {
                isSliding = false // 滑动结束
                super.dispatchTouchEvent(ev)
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                isSliding = false // 滑动结束
                super.dispatchTouchEvent(ev)
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The offset is measured from the down point, not the last move. A drag to +40 and then back
     * to -40, with little vertical travel, switches LEFT to RIGHT within one gesture. Further
     * moves on the same side fire nothing.
     */
    private fun handleSwipe(moveX: Float) {
        // 根据滑动距离直接切换左右
        when {
            moveX > touchSlop -> {
                if (currentSelectedSide != SelectedSide.LEFT) {
                    currentSelectedSide = SelectedSide.LEFT
                    onSwipeChangeListener?.invoke(true)  // 通知向右滑动
                }
            }

            moveX < -touchSlop -> {
                if (currentSelectedSide != SelectedSide.RIGHT) {
                    currentSelectedSide = SelectedSide.RIGHT
                    onSwipeChangeListener?.invoke(false) // 通知向左滑动
                }
            }
        }
    }

    // 供外部调用设置当前方向
    fun setCurrentSelectedSide(side: SelectedSide, notifyListener: Boolean = false) {
        // Setting the side it already holds does nothing, so the listener never hears a repeat.
        if (currentSelectedSide != side) {
            currentSelectedSide = side
            if (notifyListener) {
                when (side) {
                    // true stands for LEFT here, the same mapping handleSwipe uses.
                    SelectedSide.LEFT -> onSwipeChangeListener?.invoke(true)
                    SelectedSide.RIGHT -> onSwipeChangeListener?.invoke(false)
                    else -> Unit // UNINITIALIZED 不触发回调
                }
            }
        }
    }
}
