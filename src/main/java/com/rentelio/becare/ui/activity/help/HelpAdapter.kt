/*
 * Renders help topics as rows through a ListAdapter, which diffs submitted lists with
 * HelpDiffCallback. Each holder sets its click listener once and reports the row's item and
 * position at tap time, while bind writes the title and hides the divider on the first row.
 */
package com.rentelio.becare.ui.activity.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.databinding.ItemHelpBinding

/**
 * 使用帮助界面的recyclerView
 */
class HelpAdapter(
    private val onItemClick: (item: HelpBean, idx: Int) -> Unit
) : ListAdapter<HelpBean, HelpAdapter.HelpViewHolder>(HelpDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpViewHolder {
        return HelpViewHolder(
            ItemHelpBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: HelpViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }

    inner class HelpViewHolder(val binding: ItemHelpBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // item点击，跳转后续页面
            binding.root.setOnClickListener {
                // bindingAdapterPosition is read at tap time, so a recycled holder reports the row
                // it shows now rather than the one it was created for.
                onItemClick(currentList[bindingAdapterPosition], bindingAdapterPosition)
            }
        }

        /**
         * 绑定数据
         */
        fun bind(item: HelpBean, position: Int) {
            binding.tvTitle.text = item.title

            // 分割线，最上面那条隐藏
            binding.vDivider.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
        }
    }
}
