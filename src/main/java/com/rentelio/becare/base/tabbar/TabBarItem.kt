/*
 * A single tab: a vertical, centered LinearLayoutCompat with an optional icon above an optional
 * title, switching between normal and selected bitmaps and text colors. The size setters only
 * store values, so setHeight, setWidth and setIconSize must run before init(), which reads them to
 * build layout params and child views. setClicked and setTabTextSize change nothing until init()
 * has created those views.
 */
package com.rentelio.becare.base.tabbar

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.SizeUtils

class TabBarItem(context: Context) : LinearLayoutCompat(context) {

    private var isClicked: Boolean = false
    private var itemBean: TabBarItemBean? = null
    /**
     * Width 0 with weight 1 in initTab lets the tabs share a horizontal bar equally.
     */
    private var tabWidth: Int = 0
    private var tabHeight: Int = 150
    private var iconImg: ImageView? = null
    private var iconText: TextView? = null
    private var iconSize: Int = SizeUtils.dp2px(24f)

    /**
     * 设置Tab是否被点击
     */
    fun setClicked(isClicked: Boolean) {
        this.isClicked = isClicked
        // A null bitmap or color for the requested state is skipped, so the view keeps whatever it
        // showed before.
        if (isClicked) {
            iconImg?.let { icon ->
                itemBean?.iconSelected?.let { icon.setImageBitmap(it) }
            }
            iconText?.let { tv ->
                itemBean?.titleSelectedColor?.let {
                    tv.setTextColor(it)
                }
            }
        } else {
            iconImg?.let { icon ->
                itemBean?.icon?.let { icon.setImageBitmap(it) }
            }
            iconText?.let { tv ->
                itemBean?.titleColor?.let {
                    tv.setTextColor(it)
                }
            }
        }
    }

    fun getClicked(): Boolean {
        return isClicked
    }

    fun setHeight(tabHeight: Int?): TabBarItem {
        tabHeight?.let { this.tabHeight = it }
        return this
    }

    fun setWidth(tabWidth: Int?): TabBarItem {
        tabWidth?.let { this.tabWidth = it }
        return this
    }

    fun setIconSize(size: Int?): TabBarItem {
        size?.let { this.iconSize = it }
        return this
    }

    fun setTabTextSize(tvSize: Float?) {
        iconText?.let {
            tvSize?.let { size -> it.textSize = size }
        }
    }

    /**
     * 初始化条目
     */
    fun init(itemBean: TabBarItemBean?) {
        initTab(itemBean)
    }

    private fun initTab(itemBean: TabBarItemBean?) {
        // Built from the values stored by the setters, which is why those must be called first.
        val paramsTab = LinearLayoutCompat.LayoutParams(tabWidth, tabHeight, 1F)
        layoutParams = paramsTab
        orientation = VERTICAL
        gravity = Gravity.CENTER
        this.itemBean = itemBean
        // The icon view exists only when a normal icon is present; its bitmap is set by the first
        // setClicked call.
        if (itemBean?.icon != null) {
            iconImg = getIconView(iconSize)
            addView(iconImg)
        }
        // Tab Text 不为空的情况
        val title = itemBean?.title
        // Blank titles create no text view, leaving iconText null so setClicked and setTabTextSize
        // skip it.
        if (!title.isNullOrBlank()) {
            iconText = getTabTextView(title)
            if (itemBean?.icon != null) {
                // With both icon and title, the tab gets a 6-pixel top margin and the text 6
                // pixels of top padding, in raw pixels rather than dp.
                paramsTab.topMargin = 6
                iconText?.setPadding(0, 6, 0, 0)
            }
            addView(iconText)
        }
    }

    private fun getIconView(iconSize: Int?): ImageView? {
        return iconSize?.let {
            val imageView = ImageView(context)
            val params = LayoutParams(it, it)
            imageView.layoutParams = params
            // 不在这里设定Bitmap，在初始化完设定ImageBitmap
            return@let imageView
        }
    }

    private fun getTabTextView(string: String?): TextView? {
        return if (!string.isNullOrEmpty()) {
            val textView = TextView(context)
            textView.text = string
            // Size 12 is read in sp, the unit used by setTextSize(float).
            textView.textSize = 12F
            textView.gravity = Gravity.CENTER
            return textView
        } else {
            null
        }
    }
}
