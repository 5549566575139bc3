/*
 * Runs a one-second countdown on a background coroutine and posts each remaining value, then the
 * finish, to the main thread. Pause and resume only flip a flag that the loop polls. Cancel stops
 * the coroutine and resets the count. A later start continues from the current remainingTime, or
 * from the full time once it has reached zero.
 */
package com.rentelio.becare.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountdownTimer(
    private val time: Long, // 倒计时时间，单位为秒
) {
    private var job: Job? = null
    private var isPaused = false
    internal var remainingTime = time // 剩余时间

    /**
     * With time = 3, onTick receives 3, 2 and 1, each before its one-second wait, and onFinish
     * runs about three seconds after start.
     */
    fun start(onTick: ((Long) -> Unit)? = null, onFinish: () -> Unit) {
        // 如果已经有Job在运行，不再重新启动
        if (job?.isActive == true) return
        // 上次倒计时已结束时从头开始
        if (remainingTime <= 0) remainingTime = time

        // 启动新的协程来执行倒计时
        job = CoroutineScope(Dispatchers.Default).launch {
            while (remainingTime > 0) {
                // A pause set during the delay still lets that second finish and be subtracted.
                if (!isPaused) {
                    // 每秒通知一次剩余时间
                    withContext(Dispatchers.Main) {
                        onTick?.invoke(remainingTime)
                    }
                    delay(1000) // 延迟1秒
                    remainingTime -= 1
                } else {
                    // 如果暂停，则稍作等待
                    delay(100)
                }
            }
            // Cancelling throws out of delay before this check, so onFinish runs only when the
            // count reaches zero on its own.
            if (remainingTime == 0L) {
                withContext(Dispatchers.Main) { onFinish() }
            }
        }
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }

    fun cancel() {
        job?.cancel() // 取消Job
        job = null
        remainingTime = time // 重置剩余时间
        isPaused = false // 重置暂停状态
    }

    fun isRunning(): Boolean {
        return job?.isActive == true && !isPaused
    }
}
