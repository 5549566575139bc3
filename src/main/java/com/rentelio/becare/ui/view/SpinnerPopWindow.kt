/*
 * Shows a focusable dropdown popup that lists SpinnerPopWindowData rows in a RecyclerView, reports
 * the tapped row's title and position to the listener, and then closes. The constructor inflates
 * the content and wires one lazily built adapter to the list. updateData swaps the list and
 * redraws every row, and onDestroy detaches the adapter. The adapter and view holders read the
 * popup's dataList directly, so a click uses the list that is current when the row is tapped.
 */
package com.rentelio.becare.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.R

class SpinnerPopWindow(
    private val context: Context,
    private var dataList: List<SpinnerPopWindowData>? = emptyList(),
    private val listener: OnItemSelectedListener
) : PopupWindow(context) {

    private val inflater: LayoutInflater
    private var recyclerView: RecyclerView? = null
    /**
     * Built on its first access, which happens inside initPopupWindow.
     */
    private val adapter: SpinnerAdapter by lazy { SpinnerAdapter() }

    // 初始化
    init {
        // Must be assigned before initPopupWindow runs, because both the content inflation and the
        // adapter's row inflation use it.
        inflater = LayoutInflater.from(context)
        initPopupWindow()
    }

    private fun initPopupWindow() {
        // 加载内容布局
        val contentLayout = inflater.inflate(R.layout.window_spinner_patrol, FrameLayout(context), false)
        contentView = contentLayout

        // 设置默认属性
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 初始化RecyclerView
        recyclerView = contentView.findViewById<RecyclerView>(R.id.rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this selects the popup's adapter, not the RecyclerView's own adapter
            // property.
            adapter = this@SpinnerPopWindow.adapter
            setHasFixedSize(true)
        }
    }

    inner class SpinnerAdapter : RecyclerView.Adapter<SpinnerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpinnerViewHolder {
            val view = inflater.inflate(R.layout.item_spinnerpopwindow_patrol, parent, false)
            return SpinnerViewHolder(view)
        }

        override fun onBindViewHolder(holder: SpinnerViewHolder, position: Int) {
            // Only the final row gets isLastItem set to true, which hides its divider.
            dataList?.get(position)?.let { data ->
                holder.bind(data, position == itemCount - 1)
            }
        }

        override fun getItemCount(): Int = dataList?.size ?: 0
    }

    inner class SpinnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.tvTitle)
        private val iconImageView: ImageView = itemView.findViewById(R.id.ivIcon)
        private val dividerView: View = itemView.findViewById(R.id.vDivider)

        init {
            itemView.setOnClickListener {
                // A click during a layout change gives NO_POSITION and is ignored. Otherwise the
                // popup closes even if dataList is null.
                bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { pos ->
                    this@SpinnerPopWindow.dataList?.get(pos)?.let { data ->
                        listener.onItemSelected(data.title, pos)
                    }
                    dismiss()
                }
            }
        }

        fun bind(item: SpinnerPopWindowData, isLastItem: Boolean) {
            titleTextView.apply {
                text = item.title
                textAlignment = if (item.titleCenter) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_TEXT_START
                // Falls back to black when the row gives no color resource.
                setTextColor(item.titleColor?.let { ContextCompat.getColor(this@SpinnerPopWindow.context, it) } ?: ContextCompat.getColor(this@SpinnerPopWindow.context, R.color.black))
            }
            iconImageView.apply {
                // GONE also removes the icon's space, so rows without an icon lay out their title
                // without a gap.
                visibility = item.icon?.let { View.VISIBLE } ?: View.GONE
                item.icon?.let { setImageResource(it) }
            }
            dividerView.visibility = if (isLastItem) View.GONE else View.VISIBLE
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(title: String, position: Int)
    }

    fun updateData(newData: List<SpinnerPopWindowData>) {
        this.dataList = newData
        // Rebinds every row, because the new list may differ at any position.
        adapter.notifyDataSetChanged() // 通知适配器数据已变更
    }
    // 获取数据
    fun getData(): List<SpinnerPopWindowData>? = dataList
    /**
     * Only detaches the adapter and drops the list reference. It does not dismiss the popup.
     */
    fun onDestroy() {
        recyclerView?.apply {
            adapter = null
        }
        recyclerView = null
    }
}
