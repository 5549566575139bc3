/*
 * Data for one tab: title, normal and selected colors and icons, each optional.
 */
package com.rentelio.becare.base.tabbar

import android.graphics.Bitmap

data class TabBarItemBean(
        var title: String?,
        var titleColor: Int?,
        var titleSelectedColor: Int?,
        var icon: Bitmap?,
        var iconSelected: Bitmap?
)
