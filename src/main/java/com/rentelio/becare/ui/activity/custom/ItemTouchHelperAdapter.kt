/*
 * Callbacks through which an adapter reorders or removes its rows by position.
 */
package com.rentelio.becare.ui.activity.custom

/**
 * item移动的一些接口
 */
interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
