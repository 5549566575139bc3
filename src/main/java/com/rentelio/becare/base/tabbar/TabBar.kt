/*
 * Bottom tab bar that inflates a layout, fills its inner linear container with one TabBarItem per
 * item bean and keeps one of them marked as selected. Callers configure it with the chained
 * setters, call start() to build the tabs, and only then call registerTabClickListener, because
 * handlers are attached to tabs that already exist. currentIndex is shared by the build step,
 * setCurrentIndex and the click handlers to know which tab to deselect.
 */
package com.rentelio.becare.base.tabbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.SizeUtils
import com.rentelio.becare.R

class TabBar(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr) {

    /**
     * Inflated with attachToRoot false so the init block can add it itself; the lazy value is
     * first read by initView during construction.
     */
    private val tabBarRoot: ConstraintLayout? by lazy {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_tab_bar, this, false) as ConstraintLayout
    }
    private val items: MutableList<TabBarItemBean> by lazy { mutableListOf<TabBarItemBean>() }
    private var contentLinear: LinearLayoutCompat? = null
    private val tabListView: MutableList<TabBarItem> = mutableListOf()
    private var tabClickListener: OnTabBarItemClickListener? = null
    /**
     * Index of the selected tab; it may be set before start() and is reset there to 0 if it
     * exceeds the item count.
     */
    private var currentIndex = 0
    private var orientation = 0
    private var iconSize = SizeUtils.dp2px(24f)

    init {
        initView()
        addView(tabBarRoot)
    }

    private fun initView() {
        contentLinear = tabBarRoot?.findViewById(R.id.contentLinear)
    }

    /**
     * @param items
     */
    fun setItems(items: List<TabBarItemBean>): TabBar {
        // An empty list is rejected; the stored list is replaced, not appended to, so a later call
        // changes the beans used by the next start().
        if (items.isEmpty()) {
            throw RuntimeException("TabBar setItems not null or empty!")
        }
        this.items.clear()
        this.items.addAll(items)
        return this
    }

    /**
     * 设置当前Tab
     * @param idx
     */
    fun setCurrentIndex(idx: Int) {
        if (idx == currentIndex) {
            return
        }
        // Before start() there are no tab views, so the index is only stored and checked later in
        // initTabLinear.
        if (tabListView.isNullOrEmpty()) {
            currentIndex = idx
        } else {
            tabListView[currentIndex].setClicked(false)
            // Out-of-range indexes fall back to the first tab, e.g. idx 5 with three tabs selects
            // tab 0.
            if (idx > tabListView.size - 1) {
                currentIndex = 0
            } else {
                currentIndex = idx
            }
            tabListView[currentIndex].setClicked(true)
        }
    }

    /**
     * 设置TabBar的排列方向
     * @param orientation
     */
    fun setOrientation(orientation: Int): TabBar {
        // Only HORIZONTAL (0) or VERTICAL (1) is accepted; the value is applied to the container
        // in start().
        if (orientation != LinearLayoutCompat.HORIZONTAL && orientation != LinearLayoutCompat.VERTICAL) {
            throw RuntimeException("NavigationBottomBar orientation must 0 or 1 !")
        }
        this.orientation = orientation
        return this
    }

    /**
     *  设置IconSize
     *  @param size
     */
    fun setIconSize(size: Int?): TabBar {
        size?.let { iconSize = it }
        return this
    }

    /**
     * 注册Tab点击监听器
     * @param onTabBarItemClickListener
     */
    fun registerTabClickListener(onTabBarItemClickListener: OnTabBarItemClickListener?) {
        tabClickListener = onTabBarItemClickListener
        // Handlers go only onto tabs already built, so a call before start() stores the listener
        // but wires no clicks.
        setTabClickListener()
    }

    /**
     * 开始渲染View
     */
    fun start() {
        initTabLinear()
    }

    private fun initTabLinear() {
        // The inner container takes the root's layout params, and its height becomes each tab's
        // height below.
        contentLinear?.layoutParams = tabBarRoot?.layoutParams
        contentLinear?.gravity = Gravity.CENTER
        contentLinear?.orientation = orientation
        if (items.isNotEmpty()) {
            // 检查CurrentIndex
            if (currentIndex > items.size - 1) {
                currentIndex = 0
            }
            items.forEachIndexed { index, itemBean ->
                val height: Int = contentLinear?.let {
                    it.layoutParams?.height
                } ?: run {
                    150
                }
                val itemTab = TabBarItem(context)
                        .setHeight(height)
                        .setIconSize(iconSize)
                itemTab.init(itemBean)
                // 设置当前Click
                if (index == currentIndex) {
                    itemTab.setClicked(true)
                } else {
                    itemTab.setClicked(false)
                }
                tabListView.add(itemTab)
                contentLinear?.addView(itemTab)
            }
        }
    }

    private fun setTabClickListener() {
        if (tabListView.isNullOrEmpty()) {
            return
        }
        tabListView.forEachIndexed { index, tabBarItem ->
            tabBarItem.setOnClickListener {
                // Clicking the tab that is already selected skips the swap but still reports
                // tabClick, so callers also see re-selection.
                if (index != currentIndex) {
                    tabListView[currentIndex].setClicked(false)
                    tabListView[index].setClicked(true)
                    currentIndex = index
                }
                tabClickListener?.tabClick(index)
            }
        }
    }

    interface OnTabBarItemClickListener {
        fun tabClick(position: Int)
    }

    companion object {

        private const val TAG = "TabBar"

    }

}
