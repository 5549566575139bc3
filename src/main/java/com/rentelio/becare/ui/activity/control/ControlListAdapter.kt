/*
 * Shows ControlListItem entries as icon-and-title cells and tracks one selected position. The
 * selection lives in selectedPosition, not in each item's isSelected flag. When a cell is bound,
 * the selected row gets selectedIcon, or icon if that is null. When the selection changes, only
 * the holders currently on screen are repainted, through the attached RecyclerView reference. Taps
 * are passed to the two constructor callbacks, and a custom item can have its title changed in
 * place. When submitList replaces the list, onCurrentListChanged moves the selection to the item
 * with the same cmd.
 */
package com.rentelio.becare.ui.activity.control

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.rentelio.becare.databinding.ItemControlBinding

class ControlListAdapter(
    private val onItemClick: (item: ControlListItem, position: Int) -> Unit,
    private val onEditClick: (item: ControlListItem, position: Int) -> Unit
) : ListAdapter<ControlListItem, ControlListAdapter.ControlViewHolder>(DiffCallback) {

    companion object {
        /**
         * Items count as the same when cmd matches, and contents compare by data-class equality
         * over all six fields, so a changed title or isSelected flag rebinds the row.
         */
        private val DiffCallback = object : DiffUtil.ItemCallback<ControlListItem>() {
            override fun areItemsTheSame(oldItem: ControlListItem, newItem: ControlListItem): Boolean {
                return oldItem.cmd == newItem.cmd
            }

            override fun areContentsTheSame(oldItem: ControlListItem, newItem: ControlListItem): Boolean {
                return oldItem == newItem
            }
        }
    }

    // 状态管理相关成员变量
    private var recyclerView: RecyclerView? = null
    /**
     * Holds either -1 or an index into currentList; bind, the row click check and the icon swaps
     * all compare against it.
     */
    private var selectedPosition: Int = -1 // -1表示无选中项

    // 对外提供的接口：获取当前选中位置
    fun getSelectedPosition(): Int = selectedPosition

    // ---------------- 对外提供的选中控制方法 ----------------
    /**
     * 设置选中项
     * @param position 目标选中位置
     */
    fun setSelectedPosition(position: Int) {
        // Positions outside 0 until itemCount, including -1, are ignored, so clearing has to go
        // through unSelected; with 5 items, 5 is dropped and 4 is applied.
        if (position == selectedPosition) return
        if (position in 0 until itemCount) {
            updateSelectedPosition(position)
        }
    }

    /**
     * 取消选中所有项
     */
    fun unSelected() {
        // Does nothing while no RecyclerView is attached, so selectedPosition is left unchanged;
        // otherwise the visible holder gets its normal icon back before the index is cleared.
        recyclerView?.let { rv ->
            if (selectedPosition != -1) {
                val holder = rv.findViewHolderForAdapterPosition(selectedPosition) as? ControlViewHolder
                holder?.iconView?.setImageResource(getItem(selectedPosition).icon)
                selectedPosition = -1
            }
        }
    }

    /**
     * 查找并选中isCustomItem为true的项
     */
    fun selectedCustomItem() {
        val customIndex = currentList.indexOfFirst { it.isCustomItem }
        if (customIndex != -1 && customIndex != selectedPosition) {
            setSelectedPosition(customIndex)
        }
    }

    /**
     * 判断当前选中项是否是最后一个（isSelectedCustom方法）
     * @return true表示选中最后一个项，false表示不是
     */
    fun isSelectedCustom(): Boolean {
        // Only the last index is checked, so with an empty list and no selection both sides are -1
        // and the result is true.
        return selectedPosition == itemCount - 1
    }

    /**
     * 设置自定义项的标题
     * @param newTitle 新的标题内容
     */
    fun setCustomTitle(newTitle: String) {
        // last() throws NoSuchElementException on an empty list; the title is changed on the item
        // object itself, so currentList keeps the same entries and only the visible cell's text is
        // set directly.
        if (currentList.last().isCustomItem) {
            currentList.last().title = newTitle
            recyclerView?.findViewHolderForAdapterPosition(currentList.lastIndex)
                ?.let { it as? ControlViewHolder }
                ?.titleTextView
                ?.text = newTitle
        }
    }

    // ---------------- 生命周期管理 ----------------
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so that selection changes can find on-screen holders; it is set back to null on
        // detach.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    // The selection follows its item, matched by cmd as in DiffCallback, into a new list.
    override fun onCurrentListChanged(previousList: List<ControlListItem>, currentList: List<ControlListItem>) {
        // With no selection, getOrNull(-1) gives null and nothing changes; if the selected cmd is
        // gone, indexOfFirst yields -1 and the selection is cleared; e.g. index 2 holding cmd 7
        // becomes index 0 when the new list has cmd 7 first.
        val selected = previousList.getOrNull(selectedPosition) ?: return
        selectedPosition = currentList.indexOfFirst { it.cmd == selected.cmd }
    }

    // ---------------- 内部状态管理 ----------------
    private fun updateSelectedPosition(newPosition: Int) {
        if (newPosition == selectedPosition) return

        val oldPosition = selectedPosition
        selectedPosition = newPosition

        // Rows off screen are not touched here; they pick up the state when bind compares their
        // position with selectedPosition.
        recyclerView?.let { rv ->
            // 更新新选中项
            rv.findViewHolderForAdapterPosition(newPosition)?.let { holder ->
                (holder as? ControlViewHolder)?.iconView?.setImageResource(
                    getItem(newPosition).selectedIcon ?: getItem(newPosition).icon
                )
            }

            // 恢复原选中项
            if (oldPosition != -1) {
                rv.findViewHolderForAdapterPosition(oldPosition)?.let { holder ->
                    (holder as? ControlViewHolder)?.iconView?.setImageResource(getItem(oldPosition).icon)
                }
            }
        }
    }

    // ---------------- ViewHolder 实现 ----------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ControlViewHolder {
        val binding = ItemControlBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ControlViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ControlViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class ControlViewHolder(private val binding: ItemControlBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // 提供访问iconView和titleTextView的属性
        val iconView: ImageView = binding.ivIcon
        val titleTextView: TextView = binding.tvTitle

        fun bind(item: ControlListItem) {
            // The click listeners below read the position when tapped, since a moved holder is not
            // rebound; it is -1 when the holder is not currently bound to an adapter position.
            val pos = bindingAdapterPosition
            val isSelected = pos == selectedPosition

            // 动态更新图标
            val iconRes = if (isSelected) {
                item.selectedIcon ?: item.icon
            } else {
                item.icon
            }
            binding.ivIcon.setImageResource(iconRes)

            // 设置标题
            binding.tvTitle.text = item.title

            // 编辑按钮控制
            binding.ivEdit.visibility = if (item.isCustomItem) View.VISIBLE else View.GONE

            // ---------------- 点击事件处理 ----------------
            binding.flMain.setOnClickListener {
                if (selectedPosition != bindingAdapterPosition && bindingAdapterPosition != -1) {
                    // The adapter does not move the selection itself; the callback gets the item
                    // and its current position, and a tap on the row that is already selected is
                    // dropped.
                    onItemClick(item, bindingAdapterPosition)
                }
            }

            // Getting the screen dimensions
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()

            // Smaller item layout for screens 481–720 px wide and at most 1280 px high
            if ((screenWidth >  480 &&
                        screenWidth <= 720 &&
                        screenHeight <= 1280))
            {
                // These sizes are set only in this branch; on other screens the cell keeps the
                // sizes from its layout.
                binding.clMain.layoutParams.height = SizeUtils.dp2px(84f)
                binding.ivIcon.layoutParams.width = SizeUtils.dp2px(44f)
                binding.ivIcon.layoutParams.height = SizeUtils.dp2px(44f)
            }

            // 编辑按钮点击
            binding.ivEdit.setOnClickListener {
                if (bindingAdapterPosition != -1) {
                    onEditClick(item, bindingAdapterPosition)
                }
            }
        }
    }
}
