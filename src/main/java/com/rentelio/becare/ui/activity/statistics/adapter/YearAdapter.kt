/*
 * Shows one bar row per label in monthList for a year's statistics. The row at position p reads
 * the stats stored under the key for month p+1. setupType picks whether rows show total, left or
 * right volume. setupTotal sets the shared bar maximum, and setupYear dims the months after
 * maxMonth. The setup methods do not notify, so they must run before setupData (which redraws) for
 * their values to appear. As in the month view, each bind replaces a per-position one-second
 * animator that the pause, resume and clear methods act on.
 */
package com.rentelio.becare.ui.activity.statistics.adapter

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.data.model.dao.MonthlyStats
import com.rentelio.becare.databinding.ItemStatisticsYearBinding
import com.rentelio.becare.util.OtherUtils
import java.util.Calendar

class YearAdapter(val monthList : List<String>) :
    RecyclerView.Adapter<YearAdapter.YearViewHolder>() {
    /**
     * Keys are month numbers as strings, from "1" upward; bind reads only the first element of
     * each list.
     */
    private var lists: Map<String, List<MonthlyStats>> = emptyMap()
    /**
     * Year and month are fixed when the adapter is created. Calendar.MONTH is zero-based, so +1
     * gives 1 to 12.
     */
    private val calendar = Calendar.getInstance()
    private var currentYear = calendar.get(Calendar.YEAR)
    private val currentMonth = calendar.get(Calendar.MONTH)+1
    private var maxMonth = currentMonth
    private var total = 0
    private var type = 0
    /**
     * Keyed by position; when an entry exists, it replaces the computed progress as the animation
     * end.
     */
    private val progressMap = mutableMapOf<Int, Int>()


    private val runningAnimators = mutableMapOf<Int, ValueAnimator>()
    /**
     * If the year matches the current year, only months up to the current month stay bright; for
     * any other year, all 12 do.
     */
    fun setupYear(year: String) {
        maxMonth = if (year == currentYear.toString())
            currentMonth
        else
            12
    }

    fun setupTotal(total: Float) {
        // Uses the same x100 truncation as the row values, so max and progress are comparable,
        // e.g. 250.5 becomes 25050.
        this.total = (total * 100).toInt()
    }

    fun setupType(type: Int) {
        // 0 selects total, 1 left, 2 right. Any other value gives progress 0 and leaves tvSize
        // unchanged.
        this.type = type
    }

    fun setupData(data: Map<String, List<MonthlyStats>>) {
        // 清理所有动画
        clearAnimations()
        lists = data
        notifyDataSetChanged()
    }

    // 暂停所有动画
    fun pauseAnimations() {
        for ((_, animator) in runningAnimators) {
            if (animator.isRunning) {
                animator.pause()
            }
        }
    }

    // 恢复所有动画
    fun resumeAnimations() {
        for ((_, animator) in runningAnimators) {
            if (animator.isPaused) {
                animator.resume()
            }
        }
    }

    // 清理所有动画
    fun clearAnimations() {
        for ((_, animator) in runningAnimators) {
            animator.cancel()
        }
        runningAnimators.clear()
    }

    inner class YearViewHolder(private val binding: ItemStatisticsYearBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            binding.apply {
                // Row count and labels come from monthList, not from the data, so months with no
                // stats still get a row.
                tvTitle.text = monthList[position]

                horizontalProgressBar.max = total

                // Position 0 reads key "1". A missing key or an empty list makes every value below
                // 0.
                val monthData = lists[(position + 1).toString()]
                val left = if (monthData != null && monthData.isNotEmpty()) {
                    val data = monthData[0]
                    (data.leftTotal * 100).toInt()
                } else {
                    0
                }
                val right = if (monthData != null && monthData.isNotEmpty()) {
                    val data = monthData[0]
                    (data.rightTotal * 100).toInt()
                } else {
                    0
                }
                val all = if (monthData != null && monthData.isNotEmpty()) {
                    val data = monthData[0]
                    (data.total * 100).toInt()
                } else {
                    0
                }
                val leftF = if (monthData != null && monthData.isNotEmpty()) {
                    val data = monthData[0]
                    data.leftTotal
                } else {
                    0f
                }

                val rightF = if (monthData != null && monthData.isNotEmpty()) {
                    val data = monthData[0]
                    data.rightTotal
                } else {
                    0f
                }

                val allF = if (monthData != null && monthData.isNotEmpty()) {
                    val data = monthData[0]
                    data.total
                } else {
                    0f
                }

                // Sets the shown text and the bar target from the one series chosen by type.
                val progress: Int = when (type) {
                    0 -> {
                        tvSize.text = OtherUtils.formatMilkVolume(allF)
                        all
                    }
                    1 -> {
                        tvSize.text = OtherUtils.formatMilkVolume(leftF)
                        left
                    }
                    2 -> {
                        tvSize.text = OtherUtils.formatMilkVolume(rightF)
                        right
                    }
                    else -> 0
                }

                // Any animator stored earlier for this position is cancelled before a new one
                // starts.
                runningAnimators[position]?.cancel()
                runningAnimators.remove(position)

                val start = 0
                val end = progressMap[position] ?: progress
                // Animates from 0 to the target over 1000 ms, and the animator is kept for pause,
                // resume and clear.
                ValueAnimator.ofInt(start, end).apply {
                    duration = 1000
                    addUpdateListener {
                        horizontalProgressBar.progress = it.animatedValue as Int
                    }
                    start()
                }.also {
                    runningAnimators[position] = it
                }

                // Position p is month p+1, so with maxMonth 5, positions 5 to 11 are dimmed. Both
                // branches set alpha because row views are reused.
                if (position > maxMonth - 1) {
                    root.alpha = 0.3f
                } else {
                    root.alpha = 1f
                }

            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YearViewHolder {
        val binding = ItemStatisticsYearBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return YearViewHolder(binding)
    }

    override fun onBindViewHolder(holder: YearViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = monthList.size
}
