/*
 * Holds one control entry's command id, title, icons, selection flag and custom flag.
 */
package com.rentelio.becare.ui.activity.control

data class ControlListItem(
    val cmd: Int,
    var title: String,
    val icon: Int,
    val selectedIcon: Int?,
    var isSelected: Boolean = false,
    var isCustomItem: Boolean = false // 标识是否是自定义项
)
