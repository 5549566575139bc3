/*
 * Lists devices by alias so the user can pick one, and marks the row at selectedPosition with a
 * check icon. Row clicks go to the caller with the item and its position, and the caller decides
 * whether to call updateSelection. Both setting data and changing the selection rebind every row.
 */
package com.rentelio.becare.ui.activity.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.databinding.ItemDeviceSelBinding

class DeviceSelectAdapter(
    private val onItemClick: (BreastPumpDevice, Int) -> Unit
) : RecyclerView.Adapter<DeviceSelectAdapter.DeviceSelectViewHolder>() {

    private var devices: List<BreastPumpDevice> = emptyList()
    /**
     * -1 means no row is selected; setupData does not reset it, so the index carries over to a new
     * list.
     */
    private var selectedPosition: Int = -1 // 默认不选中

    fun setupData(data: List<BreastPumpDevice>) {
        devices = data
        notifyDataSetChanged()
    }

    fun updateSelection(position: Int) {
        // Repeating the current position or passing one past the end is ignored; negative values
        // are accepted, so -1 clears the selection.
        if (position == selectedPosition || position >= devices.size) return
        selectedPosition = position
        // Rebinding every row hides the old check mark and shows the new one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceSelectViewHolder {
        val binding = ItemDeviceSelBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return DeviceSelectViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DeviceSelectViewHolder, position: Int) {
        holder.bind(devices[position], position)
    }

    override fun getItemCount(): Int = devices.size

    inner class DeviceSelectViewHolder(private val binding: ItemDeviceSelBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: BreastPumpDevice, position: Int) {
            binding.tvName.text = item.alias
            // 绑定选中状态
            binding.ivChecked.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
            binding.llMain.setOnClickListener {
                onItemClick.invoke(item, position)
            }
        }
    }
}
