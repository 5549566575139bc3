/*
 * Shows the devices a search finds as one rounded block of rows. Each row shows a connect label, a
 * spinner or a check mark depending on the device's status. Devices are appended as they are
 * found, their status is updated by MAC address, and clearUnConnect drops every device that is not
 * connected. The row background and divider depend on the row's place in the list, so any change
 * in size leads to rebinding of the rows that remain.
 */
package com.rentelio.becare.ui.activity.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.R
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceStatus
import com.rentelio.becare.databinding.ItemSearchBinding
import java.util.concurrent.CopyOnWriteArrayList

class SearchListAdapter(
    private val onItemClick: (BreastPumpDevice, Int) -> Unit
) : RecyclerView.Adapter<SearchListAdapter.SearchViewHolder>() {

    //列表数据
    private val devices = CopyOnWriteArrayList<BreastPumpDevice>()

    //获取列表数据
    fun getData(): List<BreastPumpDevice> {
        // The returned list is a copy but holds the same device objects, so later status changes
        // show through it.
        return devices.toList()
    }

    /**
     * 添加列表设备
     * @param device 吸奶设备
     */
    fun addDevice(device: BreastPumpDevice) {
        devices.add(device)
        // Adding is not checked for duplicates; the whole list is rebound because the former last
        // row now needs a middle background and a divider.
        notifyDataSetChanged()
    }

    /**
     * 清除当前所有未连接的数据
     * @return 剩余的已连接数据
     */
    fun clearUnConnect(): List<BreastPumpDevice> {
        // Example: statuses CONNECTED, OFFLINE, CONNECTING, CONNECTED give indices 1 and 2;
        // removing index 2 first and then index 1 keeps each index pointing at the intended row,
        // and two rows remain.
        val removeItems = devices.indices.filter { devices[it].status != DeviceStatus.CONNECTED }
        removeItems.reversed().forEach {
            devices.removeAt(it)
            notifyItemRemoved(it)
        }
        // The rows left are rebound, so their positions, shapes and dividers follow the new list.
        if (removeItems.isNotEmpty()) notifyItemRangeChanged(0, devices.size)
        return devices.toList()
    }

    //更新指定地址的设备状态
    fun setupDeviceStatus(address: String, status: DeviceStatus): BreastPumpDevice? {
        if (address.isBlank()) return null
        val device = devices.firstOrNull { it.macAddress == address } ?: return null
        // The status is changed on the shared object even if no position is found below, in which
        // case null is still returned.
        device.status = status
        val position = devices.indexOf(device)
        if (position != -1) {
            notifyItemChanged(position)
            return device
        }
        return null
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchViewHolder {
        val binding = ItemSearchBinding.inflate(
            LayoutInflater.from(parent.context), parent,
            false
        )
        return SearchViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder.bind(devices[position], position)
    }

    override fun getItemCount(): Int = devices.size

    inner class SearchViewHolder(private val binding: ItemSearchBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: BreastPumpDevice, position: Int) {
            // 绑定数据
            binding.tvName.text = item.alias
            //状态
            binding.pbLoading.visibility = View.GONE
            binding.tvConnect.visibility = View.GONE
            binding.ivChecked.visibility = View.GONE
            when(item.status) {
                DeviceStatus.OFFLINE -> {
                    binding.tvConnect.visibility = View.VISIBLE
                }
                DeviceStatus.CONNECTING -> {
                    binding.pbLoading.visibility = View.VISIBLE
                }
                DeviceStatus.CONNECTED -> {
                    binding.ivChecked.visibility = View.VISIBLE
                }
                else -> {}
            }
            // 设置背景
            binding.llMain.setBackgroundResource(getBackgroundRes(position))
            // 分割线：非最后一项都显示
            binding.divider.visibility = if (shouldShowDivider(position)) View.VISIBLE else View.GONE
            binding.llMain.setOnClickListener {
                onItemClick.invoke(item, position)
            }
        }

        private fun getBackgroundRes(position: Int): Int {
            // itemCount here is the adapter's. With three rows, row 0 gets the top shape, row 1
            // the middle one and row 2 the bottom one; a single row gets the fully rounded shape.
            return when {
                itemCount == 1 -> R.drawable.item_search_bg
                position == 0 -> R.drawable.item_search_top_bg
                position == itemCount - 1 -> R.drawable.item_search_bottom_bg
                else -> R.drawable.item_search_middle_bg
            }
        }

        private fun shouldShowDivider(position: Int): Boolean {
            // With three rows, dividers show under rows 0 and 1.
            return itemCount != 1 && position != itemCount - 1
        }
    }
}
