package com.rentelio.becare.ui.activity.help

import androidx.recyclerview.widget.DiffUtil

/**
 * Help topics are the same item when their ids match.
 */
class HelpDiffCallback : DiffUtil.ItemCallback<HelpBean>() {
    override fun areItemsTheSame(oldItem: HelpBean, newItem: HelpBean): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: HelpBean, newItem: HelpBean): Boolean = oldItem == newItem
}
