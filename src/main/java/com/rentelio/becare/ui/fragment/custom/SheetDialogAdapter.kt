/*
 * Shows plain string titles in a RecyclerView and reports a tapped row by its index. setupData
 * swaps the whole list and redraws every row, and each bound row wires its title to the click
 * callback.
 */
package com.rentelio.becare.ui.fragment.custom

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rentelio.becare.databinding.ItemSheetBinding

class SheetDialogAdapter(private val onItemClick: (idx: Int) -> Unit) :
    RecyclerView.Adapter<SheetDialogAdapter.SheetDialogViewHolder>() {

    private var lists = listOf<String>()

    fun setupData(data: List<String>) {
        // Keeps the caller's list reference without copying it.
        this.lists = data
        this.notifyDataSetChanged()
    }

    inner class SheetDialogViewHolder(private val binding: ItemSheetBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(tit: String, position: Int) {
            binding.tvTitle.text = tit
            // The index is captured at bind time; it stays valid because the data only changes
            // through full redraws.
            binding.tvTitle.setOnClickListener { onItemClick(position) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = SheetDialogViewHolder(
        ItemSheetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(
        holder: SheetDialogViewHolder,
        position: Int
    ) {
        holder.bind(lists[position], position)
    }

    override fun getItemCount() = lists.size
}
