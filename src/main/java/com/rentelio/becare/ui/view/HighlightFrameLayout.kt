/*
 * Gives a FrameLayout press feedback by fading it to a lower alpha while touched and fading it
 * back afterwards. Touch events start two ViewPropertyAnimator runs: a short fade to
 * highlightAlpha on down, and a slower fade to originalAlpha on up, cancel, outside, or when the
 * pressed state clears. Each new animation cancels the running one first, and detaching cancels
 * any that is still running. originalAlpha is read when the view is attached, so the alpha at that
 * moment is what it returns to.
 */
package com.rentelio.becare.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

class HighlightFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 按下时的透明度（0~1） */
    private var highlightAlpha: Float = 0.3f

    /** 恢复动画时长（ms） */
    private var highlightDuration: Long = 600L

    private var originalAlpha: Float = 1f
    private var isAnimating = false

    init {
        isClickable = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        originalAlpha = alpha
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view gets the default handling and no fade.
        if (!isEnabled) return super.onTouchEvent(event)

        when (event.action) {
            // Returning true claims the gesture, so the later UP or CANCEL events arrive here;
            // super never sees this DOWN.
            MotionEvent.ACTION_DOWN -> {
                cancelAnimations()
                animateHighlight()
                return true
            }
            MotionEvent.ACTION_UP -> {
                // 延迟到下一次消息处理时再恢复
                post {
                    cancelAnimations()
                    animateRestore()
                }
                // performClick runs right away, so any click listener finishes before the posted
                // fade back begins; its result becomes this event's return value.
                return performClick()
            }
            // ACTION_OUTSIDE also falls through to super after fading back; MOVE and other actions
            // go straight to super.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                cancelAnimations()
                animateRestore()
            }
        }
        return super.onTouchEvent(event)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)

        // After super runs, isPressed matches pressed, so this runs whenever the pressed state is
        // cleared; pressing never starts the highlight from here.
        if (!pressed && !isPressed) {
            // 完全释放后再恢复动画
            cancelAnimations()
            animateRestore()
        }
    }

    /** 高亮动画 */
    private fun animateHighlight() {
        isAnimating = true
        // A fixed 100 ms fade in, against highlightDuration for the fade back.
        animate()
            .alpha(highlightAlpha)
            .setDuration(100)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { isAnimating = false }
            .start()
    }

    /** 恢复动画 */
    private fun animateRestore() {
        isAnimating = true
        animate()
            .alpha(originalAlpha)
            .setDuration(highlightDuration)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { isAnimating = false }
            .start()
    }

    /** 取消动画 */
    private fun cancelAnimations() {
        // clearAnimation stops any view Animation and animate().cancel() stops the property
        // animator, leaving alpha wherever it was.
        clearAnimation()
        animate().cancel()
        // Reset by hand because withEndAction does not run for a cancelled animation.
        isAnimating = false
    }

    override fun onDetachedFromWindow() {
        // Cancelled before detaching so no animator keeps running on a detached view.
        cancelAnimations()
        super.onDetachedFromWindow()
    }

    override fun performClick(): Boolean = super.performClick()
}
