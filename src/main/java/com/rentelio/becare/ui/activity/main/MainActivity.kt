/*
 * Hosts the app's three main pages in a ViewPager2 with swiping turned off, so the custom TabBar
 * at the bottom is the only way to switch pages. A tab click moves the pager without animation.
 * The pager's page callback then passes the index back to the tab bar and sets the status bar
 * colour for that page. The window draws behind the system bars, so once the tab box is attached
 * it gets bottom padding equal to the system bar inset. ViewPager2Adapter holds the fragment list
 * and applies changes to it through a DiffUtil pass.
 */
package com.rentelio.becare.ui.activity.main

import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.base.tabbar.TabBar
import com.rentelio.becare.base.tabbar.TabBarItemBean
import com.rentelio.becare.databinding.ActivityMainBinding
import com.rentelio.becare.ui.fragment.home.HomeFragment
import com.rentelio.becare.ui.fragment.mine.MineFragment
import com.rentelio.becare.ui.fragment.statistics.StatisticsFragment

class MainActivity : BaseActivity<ActivityMainBinding>(ActivityMainBinding::inflate) {

    override fun initView() {
        super.initView()
        // Colour for page 0, which is shown first; onPageSelected sets it again on every page
        // change.
        window.statusBarColor = getColor(R.color.header_total_text_color)
        binding.tabBox.setBackgroundColor(getColor(R.color.light_navigation_bar))
        // With this set to false the layout extends under the status and navigation bars, which is
        // why the tab box needs the inset padding set up below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        // 使用兼容性处理适配底部导航栏
        binding.tabBox.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // Insets are only dispatched to views that are in a window, so the listener and the
            // inset request are set up on attach; a later attach sets the listener again,
            // replacing the previous one.
            override fun onViewAttachedToWindow(v: View) {
                setupBottomInsetPadding(v)
            }
            override fun onViewDetachedFromWindow(v: View) {}
        })

        initPage()

        // Each tab gets its title, its normal and selected title colours, and normal and selected
        // icon bitmaps decoded from mipmaps; the order must match the fragment order in initPage,
        // since a tab position and a pager position are used as the same index.
        val itemList = listOf(
            TabBarItemBean(
                getString(R.string.tab_home_text),
                getColor(R.color.tab_title),
                getColor(R.color.tab_title_selected),
                BitmapFactory.decodeResource(resources, R.mipmap.icon_tabbar_home),
                BitmapFactory.decodeResource(resources, R.mipmap.icon_tabbar_home_selected)
            ),
            TabBarItemBean(
                getString(R.string.tab_statistics_text),
                getColor(R.color.tab_title),
                getColor(R.color.tab_title_selected),
                BitmapFactory.decodeResource(resources, R.mipmap.icon_tabbar_statistics),
                BitmapFactory.decodeResource(resources, R.mipmap.icon_tabbar_statistics_selected)
            ),
            TabBarItemBean(
                getString(R.string.tab_about_text),
                getColor(R.color.tab_title),
                getColor(R.color.tab_title_selected),
                BitmapFactory.decodeResource(resources, R.mipmap.icon_tabbar_mine),
                BitmapFactory.decodeResource(resources, R.mipmap.icon_tabbar_mine_selected)
            )
        )
        binding.tabBar.setItems(itemList).start()

        binding.tabBar.registerTabClickListener(object : TabBar.OnTabBarItemClickListener {
            override fun tabClick(position: Int) {
                binding.vp2.setCurrentItem(position, false)
            }
        })

        // Runs after tab clicks and any other page change, keeping the tab bar's highlight and the
        // status bar colour in step with the page shown.
        binding.vp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                try {
                    binding.tabBar.setCurrentIndex(position)
                    // Positions other than 0 to 2 leave the status bar colour unchanged.
                    when(position) {
                        0 -> window.statusBarColor = getColor(R.color.header_total_text_color)
                        1 -> window.statusBarColor = getColor(R.color.statistics_bg)
                        2 -> window.statusBarColor = getColor(R.color.light_navigation_bar)
                    }
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun initPage() {
        // -1 is ViewPager2's default limit, which leaves page retention to the RecyclerView's own
        // caching.
        binding.vp2.offscreenPageLimit = -1
        // Swiping is disabled, so pages change only through setCurrentItem.
        binding.vp2.isUserInputEnabled = false
        val pageAdapter = ViewPager2Adapter(this)
        binding.vp2.adapter = pageAdapter
        val list: MutableList<Fragment> = ArrayList()
        list.add(HomeFragment())
        list.add(StatisticsFragment())
        list.add(MineFragment())
        // The adapter starts empty, so this first diff reports three insertions at positions 0 to
        // 2.
        pageAdapter.setData(list)
    }

    /**
     * Replaces only the bottom padding with the system bars' bottom inset and keeps the other
     * three sides; both branches do the same work, one through the platform API on Android 11 and
     * newer, the other through AndroidX.
     */
    private fun setupBottomInsetPadding(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 使用新版 API
            view.setOnApplyWindowInsetsListener { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsets.Type.systemBars())
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, insets.bottom)
                // Returning the insets unconsumed lets child views still receive them.
                windowInsets
            }
            view.requestApplyInsets()
        } else {
            // Android 11 以下使用 AndroidX
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, insets.bottom)
                windowInsets
            }
            ViewCompat.requestApplyInsets(view)
        }
    }

    /**
     * Serves fragments from its own list: the item count is the list size, and createFragment
     * hands back the stored instance at that position.
     */
    private class ViewPager2Adapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

        private val lists: MutableList<Fragment> = ArrayList()

        override fun getItemCount(): Int {
            return lists.size
        }

        override fun createFragment(position: Int): Fragment {
            return lists[position]
        }

        /**
         * 更新数据并刷新Adapter
         * @param data 新的 Fragment 集合
         */
        fun setData(data: List<Fragment>) {
            // The callback holds a reference to lists itself, not a copy, so the diff must be
            // calculated before lists is cleared; done afterwards it would compare the new data
            // with itself and report no change.
            val diffResult = DiffUtil.calculateDiff(FragmentDiffCallback(lists, data))
            // 更新数据源
            lists.clear()
            lists.addAll(data)

            // 分发更新事件
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * Items count as the same fragment when their tags are equal, and as unchanged when their
         * classes are equal.
         */
        private class FragmentDiffCallback(
            private val oldList: List<Fragment>,
            private val newList: List<Fragment>
        ) : DiffUtil.Callback() {

            override fun getOldListSize(): Int {
                return oldList.size
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldFragment = oldList[oldItemPosition]
                val newFragment = newList[newItemPosition]
                return oldFragment.tag == newFragment.tag
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldFragment = oldList[oldItemPosition]
                val newFragment = newList[newItemPosition]
                return oldFragment::class.java == newFragment::class.java
            }

        }
    }
}
