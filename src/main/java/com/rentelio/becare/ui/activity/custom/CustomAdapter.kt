/*
 * Keeps an ordered, editable list of steps and shows each as a row with its time, function title
 * and gear. Each add, delete tap, drag move or dismissal changes lists first and then sends the
 * matching RecyclerView notification, so the two stay in step. Taps on the time, function or gear
 * text or arrow pass the step and its current position to the matching constructor callback, and
 * getList hands out a snapshot copy.
 */
package com.rentelio.becare.ui.activity.custom

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.R
import com.rentelio.becare.databinding.ItemCustomBinding
import com.rentelio.becare.ui.fragment.custom.CustomFragment
import java.util.Collections

/**
 * 自定义页-RecyclerView的Adapter
 */
class CustomAdapter(
    private val ctx: Context?,
    private val onTimeClick: (steps: CustomFragment.CustomSteps, idx: Int) -> Unit,
    private val onFunClick: (steps: CustomFragment.CustomSteps, idx: Int) -> Unit,
    private val onGearClick: (steps: CustomFragment.CustomSteps, idx: Int) -> Unit
) : RecyclerView.Adapter<CustomAdapter.CustomViewHolder>(), ItemTouchHelperAdapter {

    private val lists: MutableList<CustomFragment.CustomSteps> = mutableListOf()

    /**
     * 添加
     */
    fun addSteps(data: List<CustomFragment.CustomSteps>) {
        lists.addAll(data)
        // After addAll the new items start at the old size; with 3 rows and 2 added, the size
        // becomes 5 and rows 3 to 4 are notified, while an empty list notifies a range of 0.
        notifyItemRangeInserted(lists.size - data.size, data.size)
    }

    /**
     * 添加
     */
    fun addSteps(steps: CustomFragment.CustomSteps) {
        lists.add(steps)
        notifyItemInserted(lists.size - 1)
    }

    /**
     * 更新指定下标的item
     */
    fun updateItem(idx: Int) {
        // The data is not touched here, so the step at idx must already be changed for the row to
        // show anything new.
        notifyItemChanged(idx)
    }

    /**
     * 删除
     */
    fun removeItem(position: Int) {
        lists.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds every row from the removed position to the end, since each moved up by one; with
        // 5 rows and position 1 removed, rows 1 to 3 are rebound.
        notifyItemRangeChanged(position, lists.size - position)
    }

    /**
     * 复制数据
     */
    fun getList(): List<CustomFragment.CustomSteps> {
        // Returns a new list, so later adds, removes or moves in the adapter do not change what
        // the caller holds; the step objects themselves are shared.
        return lists.toList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(
            ItemCustomBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.bind(lists[position], position)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * 拖动移动
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Moves the item by swapping it with each neighbour in turn, so the rows between shift by
        // one; a move from 1 to 3 swaps (1,2) then (2,3), leaving old row 1 at 3 and old rows 2
        // and 3 at 1 and 2.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(lists, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(lists, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemDismiss(position: Int) {
        lists.removeAt(position)
        notifyItemRemoved(position)
    }

    inner class CustomViewHolder(private val binding: ItemCustomBinding) :
        RecyclerView.ViewHolder(binding.root), ItemTouchHelperViewHolder {
        /**
         * Listeners are set once per holder and read bindingAdapterPosition at click time, because
         * a recycled holder shows different rows. A tap on a row being removed has no position
         * and is ignored.
         */
        init {
            binding.ivDel.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) removeItem(bindingAdapterPosition)
            }
            binding.tvTime.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) onTimeClick(lists[bindingAdapterPosition], bindingAdapterPosition)
            }
            binding.ivTimeArrow.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) onTimeClick(lists[bindingAdapterPosition], bindingAdapterPosition)
            }
            binding.tvFun.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) onFunClick(lists[bindingAdapterPosition], bindingAdapterPosition)
            }
            binding.ivFunArrow.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) onFunClick(lists[bindingAdapterPosition], bindingAdapterPosition)
            }
            binding.tvGear.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) onGearClick(lists[bindingAdapterPosition], bindingAdapterPosition)
            }
            binding.ivGearArrow.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) onGearClick(lists[bindingAdapterPosition], bindingAdapterPosition)
            }
        }

        override fun onItemSelected() {
            // The row is dimmed and activated while held; onItemClear puts both back.
            itemView.alpha = 0.7f
            itemView.isActivated = true
        }

        override fun onItemClear() {
            itemView.alpha = 1f
            itemView.isActivated = false
        }

        /**
         * 绑定数据
         */
        fun bind(item: CustomFragment.CustomSteps, position: Int) {
            ctx?.let {
                // Time is shown divided by 60 through the R.string.min format; with a null ctx the
                // text is not set, so a recycled holder keeps the previous row's time.
                binding.tvTime.text = it.getString(R.string.min, (item.time / 60).toString())
            }

            binding.tvFun.text = item.funTitle

            binding.tvGear.text = item.gear.toString()
        }
    }
}
