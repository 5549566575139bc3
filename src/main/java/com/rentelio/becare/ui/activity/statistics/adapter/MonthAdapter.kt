/*
 * Shows one row per SuckRecord with its end time, duration, and total, left and right volumes,
 * plus three progress bars that animate up from zero. setupData cancels all running animators,
 * swaps in the new list and redraws every row. Each bind cancels the animator already stored for
 * that position in each of the three animator maps, then starts a new one-second animator and
 * stores it under the position. pauseAnimations, resumeAnimations and clearAnimations act on
 * everything stored since the last clear. Taps on the edit and delete areas pass the bound record
 * to the two constructor callbacks.
 */
package com.rentelio.becare.ui.activity.statistics.adapter

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.R
import com.rentelio.becare.data.model.SuckRecord
import com.rentelio.becare.databinding.ItemStatisticsMonthBinding
import com.rentelio.becare.util.LanguageUtil
import com.rentelio.becare.util.OtherUtils
import com.rentelio.becare.util.TimeUtils
import java.util.Locale

class MonthAdapter(
    private val onDeleteClickListener: (SuckRecord) -> Unit,
    private val onItemClickListener: (SuckRecord) -> Unit
) : RecyclerView.Adapter<MonthAdapter.MonthViewHolder>() {

    /**
     * Replaced only by setupData; onBindViewHolder indexes it by adapter position.
     */
    private var lists: List<SuckRecord> = emptyList()
    private var month = 0
    private var year = 0
    private var type = 0
    /**
     * Computed once, from the default locale, when the adapter is built. Together the two helpers
     * match any locale whose language is "zh": zh-CN is simplified, and every other zh locale
     * counts as traditional.
     */
    private val isCn = isTraditionalChinese() || isSimplifiedChinese()
    // Total 进度条动画状态
    private val totalProgressMap = mutableMapOf<Int, Int>()
    /**
     * Holds at most one animator per position; bind replaces the entry, and the pause, resume and
     * clear methods iterate over it.
     */
    private val totalRunningAnimators = mutableMapOf<Int, ValueAnimator>()
    // Left 进度条动画状态
    private val leftProgressMap = mutableMapOf<Int, Int>()
    private val leftRunningAnimators = mutableMapOf<Int, ValueAnimator>()

    // Right 进度条动画状态
    private val rightProgressMap = mutableMapOf<Int, Int>()
    private val rightRunningAnimators = mutableMapOf<Int, ValueAnimator>()
    /**
     * Only stores the values and does not notify the adapter, so rows already shown are not
     * redrawn by this call.
     */
    fun setupOption(year: Int, month: Int, type: Int) {
        this.year = year
        this.month = month
        this.type = type
    }

    /**
     * Animators are cancelled before the list changes, so ones started for old rows stop writing
     * to the bars.
     */
    fun setupData(data: List<SuckRecord>) {
        // 清理所有动画
        clearAnimations()
        lists = data
        notifyDataSetChanged()
    }

    // 暂停所有动画
    fun pauseAnimations() {
        // Only running animators are paused; finished ones stay in the maps untouched.
        for ((_, animator) in totalRunningAnimators) {
            if (animator.isRunning) {
                animator.pause()
            }
        }
        for ((_, animator) in leftRunningAnimators) {
            if (animator.isRunning) {
                animator.pause()
            }
        }
        for ((_, animator) in rightRunningAnimators) {
            if (animator.isRunning) {
                animator.pause()
            }
        }
    }

    // 恢复所有动画
    fun resumeAnimations() {
        // Only animators left paused by pauseAnimations are resumed.
        for ((_, animator) in totalRunningAnimators) {
            if (animator.isPaused) {
                animator.resume()
            }
        }
        for ((_, animator) in leftRunningAnimators) {
            if (animator.isPaused) {
                animator.resume()
            }
        }
        for ((_, animator) in rightRunningAnimators) {
            if (animator.isPaused) {
                animator.resume()
            }
        }
    }

    // 清理所有动画
    fun clearAnimations() {
        // ValueAnimator.cancel stops each bar at its current value; the maps are then emptied so
        // later pause and resume calls find nothing.
        for ((_, animator) in totalRunningAnimators) {
            animator.cancel()
        }
        totalRunningAnimators.clear()

        for ((_, animator) in leftRunningAnimators) {
            animator.cancel()
        }
        leftRunningAnimators.clear()

        for ((_, animator) in rightRunningAnimators) {
            animator.cancel()
        }
        rightRunningAnimators.clear()
    }

    inner class MonthViewHolder(private val binding: ItemStatisticsMonthBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SuckRecord, position: Int) {
            binding.apply {
                // The end time is formatted in the app's chosen language rather than the system
                // locale.
                val time = TimeUtils.formatMinutesToLocalizedTime(item.endTime,
                    LanguageUtil.localeFromAppLanguage(binding.root.context))
                tvTime.text = time
                // totalTime is split by 60, e.g. 135 gives hour 2 and min 15, which fill the
                // duration_time string.
                val hour = item.totalTime / 60
                val min = item.totalTime % 60

                val s = binding.root.context.getString(R.string.duration_time, hour, min)
                tvDuration.text = s

                val total = item.left + item.right
                tvTotalSize.text = OtherUtils.formatMilkVolume(total)
                tvLeftSize.text = OtherUtils.formatMilkVolume(item.left)
                tvRightSize.text = OtherUtils.formatMilkVolume(item.right)

                // Volumes are scaled by 100 and truncated so the Int bars keep two decimals, e.g.
                // left 12.5 and right 5.25 give max 1775, left 1250 and right 525.
                val progressTotal = (total * 100).toInt()
                totalProgressBar.max = progressTotal
                // All three bars share the total's max, so each side bar's length shows its share
                // of the session total.
                leftProgressBar.max = totalProgressBar.max
                rightProgressBar.max = totalProgressBar.max
                // These static values are overwritten straight away, because the animators below
                // restart each bar from 0.
                totalProgressBar.progress = totalProgressBar.max
                val left = (item.left * 100).toInt()
                leftProgressBar.progress = left
                val right = (item.right * 100).toInt()
                rightProgressBar.progress = right

                // The zero marker shows when a value is 0 or less and is hidden otherwise.
                vTotal0.visibility = if (total > 0) View.INVISIBLE else View.VISIBLE
                vLeft0.visibility = if (item.left > 0) View.INVISIBLE else View.VISIBLE
                vRight0.visibility = if (item.right > 0) View.INVISIBLE else View.VISIBLE
                // Only the first row hides its divider.
                vDivider.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE

                llEdit.setOnClickListener {
                    onItemClickListener.invoke(item)
                }

                llDelete.setOnClickListener {
                    onDeleteClickListener.invoke(item)
                }

                // Any animator stored earlier for this position, e.g. from a rebind of the same
                // row, is cancelled before the new one starts.
                totalRunningAnimators[position]?.cancel()
                totalRunningAnimators.remove(position)

                val startTotal = 0
                // A stored entry in totalProgressMap wins over the value computed from the record.
                val endTotal = totalProgressMap[position] ?: progressTotal
                // Counts from 0 to the target over 1000 ms, writing each frame to the bar. The
                // animator is kept so it can be paused, resumed or cleared later.
                ValueAnimator.ofInt(startTotal, endTotal).apply {
                    duration = 1000
                    addUpdateListener {
                        totalProgressBar.progress = it.animatedValue as Int
                    }
                    start()
                }.also {
                    totalRunningAnimators[position] = it
                }

                // The left bar follows the same cancel, replace and animate steps as the total
                // bar.
                leftRunningAnimators[position]?.cancel()
                leftRunningAnimators.remove(position)

                val startLeft = 0
                val endLeft = leftProgressMap[position] ?: left
                ValueAnimator.ofInt(startLeft, endLeft).apply {
                    duration = 1000
                    addUpdateListener { leftProgressBar.progress = it.animatedValue as Int }
                    start()
                }.also { leftRunningAnimators[position] = it }

                // ----- Right 动画 -----
                rightRunningAnimators[position]?.cancel()
                rightRunningAnimators.remove(position)

                val startRight = 0
                val endRight = rightProgressMap[position] ?: right
                ValueAnimator.ofInt(startRight, endRight).apply {
                    duration = 1000
                    addUpdateListener { rightProgressBar.progress = it.animatedValue as Int }
                    start()
                }.also { rightRunningAnimators[position] = it }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = ItemStatisticsMonthBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return MonthViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        holder.bind(lists[position], position)
    }

    override fun getItemCount(): Int = lists.size

    /**
     * Returns true for zh with TW, HK or MO, and also for any other zh locale that
     * isSimplifiedChinese rejects, e.g. zh with country US.
     */
    private fun isTraditionalChinese(): Boolean {
        val locale = Locale.getDefault()
        val language = locale.language
        val country = locale.country

        return when {
            // 语言为中文，且地区为台湾、香港、澳门 → 繁体
            language == "zh" && country in setOf("TW", "HK", "MO") -> true
            // 其他非简体地区的中文 → 繁体
            language == "zh" && !isSimplifiedChinese() -> true
            else -> false
        }
    }

    /**
     * Only zh-CN and zh-SG count as simplified.
     */
    private fun isSimplifiedChinese(): Boolean {
        val locale = Locale.getDefault()
        val language = locale.language
        val country = locale.country

        return language == "zh" && country in setOf("CN", "SG")
    }
}
