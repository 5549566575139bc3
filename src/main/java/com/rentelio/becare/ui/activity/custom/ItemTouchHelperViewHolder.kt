/*
 * Hooks letting a row holder change its look while selected, then restore it.
 */
package com.rentelio.becare.ui.activity.custom

/**
 * viewholder点击的一些事件
 */
interface ItemTouchHelperViewHolder {
    fun onItemSelected()
    fun onItemClear()
}
