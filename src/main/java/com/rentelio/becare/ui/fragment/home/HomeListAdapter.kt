/*
 * Binds a list of breast pump devices to RecyclerView rows, with one ItemHomeBinding layout per
 * device. The hosting screen supplies the list and the click and long-click callbacks, replaces
 * the list through reloadData, and can push one battery icon into an on-screen row through
 * updatePowerIconPosition without rebinding the others. Each bind first resets the status rows. It
 * then picks the background, logo, arrow tint, name selection and battery icon from the device
 * status, preferring per-model resources from DeviceInfo.getProInfo and falling back to shared
 * defaults. The partial icon update depends on the RecyclerView reference captured on attach.
 */
package com.rentelio.becare.ui.fragment.home

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.R
import com.rentelio.becare.data.ProInfo
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceInfo
import com.rentelio.becare.data.model.DeviceStatus
import com.rentelio.becare.databinding.ItemHomeBinding
import com.rentelio.becare.util.OtherUtils

/**
 * 首页设备列表适配器
 */
class HomeListAdapter(
    private var items: List<BreastPumpDevice>,
    private val onItemClick: (BreastPumpDevice) -> Unit,
    private val onItemLongClickListener: (Int, BreastPumpDevice, View) -> Unit,
) : RecyclerView.Adapter<HomeListAdapter.HomeListViewHolder>() {

    /**
     * getItemViewType returns VIEW_TYPE_ADD only for the position one past the last device, and
     * onCreateViewHolder builds the same holder type whichever value it receives.
     */
    companion object {
        private const val VIEW_TYPE_DEVICE = 0
        private const val VIEW_TYPE_ADD = 1
    }

    /**
     * Stores the given list as the data source and rebinds every row; the click handlers read this
     * field at click time, so they use the new list straight away.
     */
    fun reloadData(newDevices: List<BreastPumpDevice>) {
        this.items = newDevices
        notifyDataSetChanged()
    }

    /**
     * 更新指定位置的电量图标（避免全量刷新）
     */
    fun updatePowerIconPosition(position: Int, powerResId: Int) {
        // Works only after onAttachedToRecyclerView has set the reference; if the row at position
        // is off screen or not yet laid out, no holder is found and nothing changes, and the next
        // bind sets the icon from that device's battery value.
        recyclerView?.let {
            val viewHolder = it.findViewHolderForAdapterPosition(position) as? HomeListViewHolder
            viewHolder?.let { holder ->
                // 不可见时设为可见
                if (holder.ivPower.visibility != View.VISIBLE) {
                    // Rows bound while connecting or offline have the icon hidden, so it is made
                    // visible before the new resource is applied.
                    holder.ivPower.visibility = View.VISIBLE
                }
                OtherUtils.updateImageViewResource(holder.ivPower, powerResId)
            }
        }
    }

    /**
     * 绑定 RecyclerView
     */
    private var recyclerView: RecyclerView? = null

    inner class HomeListViewHolder(private val binding: ItemHomeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val ivPower: ImageView = binding.ivPower

        /**
         * Listeners are attached once per holder and look the row up at click time through
         * bindingAdapterPosition, so a recycled holder reports the device it currently shows.
         */
        init {
            // 设置点击监听器
            binding.clDevice.setOnClickListener {
                val position = bindingAdapterPosition
                // NO_POSITION occurs while the row is being removed or while the data has changed
                // and layout has not yet run; such clicks are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(items[position])
                }
            }

            // 设置长按监听器（只在设备条目上）
            binding.clDevice.setOnLongClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // Passes the row view as an anchor along with the position and device;
                    // returning true consumes the long press so it is not also handled as a click.
                    onItemLongClickListener(position, items[position], binding.clDevice)
                    true
                } else {
                    false
                }
            }
        }

        /**
         * Called from onBindViewHolder on every bind, including binds on recycled holders.
         */
        fun bind(device: BreastPumpDevice) {
            // 根据状态设置视图
            setupDeviceView(device)
        }

        /**
         * 设置设备视图
         */
        private fun setupDeviceView(device: BreastPumpDevice) {
            binding.tvName.setText(device.getDisplayName())
            // 清空所有状态区域
            binding.llConnect.visibility = View.INVISIBLE
            // All three status rows are hidden first because a recycled holder may still show a
            // row from a previous device; the status branch below reveals at most one of them.
            binding.llOffline.visibility = View.INVISIBLE
            binding.llConnecting.visibility = View.INVISIBLE

            // Per-model resources are looked up by device name; a null result makes every resource
            // choice below fall back to the shared default drawable or mipmap.
            val proInfo = DeviceInfo.getProInfo(device.name)

            // 默认背景和图标
            var background = proInfo?.homeDefaultBg ?: R.drawable.item_home_bg_def
            var icon = proInfo?.homeDefaultIcon ?: R.mipmap.icon_item_home_dev_def

            // Assigned exactly once in each when branch and later parsed as the arrow tint;
            // connected rows get one color and all other statuses share the other.
            val stringId: String

            var textSelected = false

            // Only CONNECTED switches to the connected background and icon, and each still falls
            // back to the default when proInfo lacks it; other statuses keep the defaults.
            when (device.status) {
                DeviceStatus.CONNECTED -> {
                    stringId = "#666d7f"
                    showConnectedStatus(device, proInfo)
                    background = proInfo?.homeConnectedBg ?: background
                    icon = proInfo?.homeConnectedIcon ?: icon
                    textSelected = true
                }

                DeviceStatus.CONNECTING -> {
                    stringId = "#f9f9f9"
                    showConnectingStatus()
                    binding.ivPower.visibility = View.INVISIBLE
                    textSelected = false
                }

                DeviceStatus.OFFLINE -> {
                    stringId = "#f9f9f9"
                    showOfflineStatus()
                    binding.ivPower.visibility = View.INVISIBLE
                    textSelected = false
                }

                else -> {
                    stringId = "#f9f9f9"
                    textSelected = false
                }
            }

            binding.clMain.setBackgroundResource(background)
            binding.ivLogo.setImageResource(icon)
            // Set on every bind so a recycled row does not keep the previous device's selected
            // state.
            binding.tvName.isSelected = textSelected

            // Color.parseColor throws IllegalArgumentException for a malformed string, so the
            // literals assigned above must stay valid hex colors.
            binding.ivArrow.imageTintList =
                ColorStateList.valueOf(Color.parseColor(stringId))
        }


        /**
         * 显示脱机状态
         */
        private fun showOfflineStatus() {
            binding.llOffline.visibility = View.VISIBLE
        }

        /**
         * 显示连接状态
         */
        private fun showConnectedStatus(device: BreastPumpDevice, proInfo: ProInfo?) {
            binding.llConnect.visibility = View.VISIBLE
            // 只有在设备已连接时才显示电池电量
            if (device.status == DeviceStatus.CONNECTED) {
                binding.ivPower.visibility = View.VISIBLE

                // The thresholds use strict greater-than, so a boundary value falls into the lower
                // band: 75 shows power3, 50 shows power2, 25 shows power1, and 0 or less shows
                // power0. For example, 60 fails the >75 test and passes >50, so the row shows
                // power3, or power_4_3 when proInfo has none.
                val powerResId = when {
                    device.battery > 75 -> proInfo?.power4 ?: R.mipmap.power_4_4 // 75-100%
                    device.battery > 50 -> proInfo?.power3 ?: R.mipmap.power_4_3 // 50-75%
                    device.battery > 25 -> proInfo?.power2 ?: R.mipmap.power_4_2 // 25-50%
                    device.battery > 0 -> proInfo?.power1 ?: R.mipmap.power_4_1 // 0-25%
                    else -> proInfo?.power0 ?: R.mipmap.power0// 0%
                }

                binding.ivPower.setImageResource(powerResId)
            } else {
                // 设备未连接时隐藏电池电量
                binding.ivPower.visibility = View.INVISIBLE
            }
        }

        /**
         * 显示连接状态（设备正在连接）
         */
        private fun showConnectingStatus() {
            binding.llConnecting.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the attached RecyclerView so updatePowerIconPosition can find live holders; only the
     * most recent one is remembered.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == items.size) VIEW_TYPE_ADD else VIEW_TYPE_DEVICE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeListViewHolder {
        val binding = ItemHomeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return HomeListViewHolder(binding)
    }

    /**
     * Indexes items directly, so position must be below items.size, which getItemCount ensures.
     */
    override fun onBindViewHolder(holder: HomeListViewHolder, position: Int) {
        val device = items[position]
        holder.bind(device)
    }


    /**
     * Counts devices only; no extra row is reported for the add view type.
     */
    override fun getItemCount(): Int = items.size
}
