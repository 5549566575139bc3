/*
 * Describes one dropdown row: its text, optional color and icon resources, and its alignment.
 */
package com.rentelio.becare.ui.view

data class SpinnerPopWindowData(
    var title: String,
    val titleColor: Int? = null,      // 标题颜色
    val icon: Int? = null,            // 图标资源ID
    val titleCenter: Boolean = false  // 标题是否居中
)
