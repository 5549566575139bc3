/*
 * Shows one screen with three custom-mode tabs over a ViewPager2, after loading the saved steps
 * for the device named in the launching intent. initView reads the intent extras, shows the
 * loading dialog and asks CustomViewModel for the steps. The callback builds the pager, names each
 * tab, fills the adapter with one CustomFragment per mode and opens the chosen tab. After that,
 * fragmentData updates retitle the tabs, and tab clicks switch pages through onSelected.
 */
package com.rentelio.becare.ui.activity.custom

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.databinding.ActivityCustomBinding
import com.rentelio.becare.ui.fragment.custom.CustomFragment

class CustomActivity : BaseActivity<ActivityCustomBinding>(ActivityCustomBinding::inflate) {

    private val customViewModel: CustomViewModel by viewModels {
        CustomViewModelFactory(application)
    }
    private var leftDeviceAddress: String = ""
    private var rightDeviceAddress: String = ""
    private var deviceName: String = ""


    override fun initView() {
        super.initView()

        window.statusBarColor = getColor(R.color.light_navigation_bar)

        binding.head.tvTitle.text = getText(R.string.custom_mode)
        binding.head.rlLeftBox.setOnClickListener {
            finish()
        }

        // A missing intent or extra leaves each value as an empty string instead of null.
        leftDeviceAddress = intent?.getStringExtra("leftDeviceAddress") ?: ""
        rightDeviceAddress = intent?.getStringExtra("rightDeviceAddress") ?: ""
        deviceName = intent?.getStringExtra("deviceName") ?: ""

        loadingDialog.show()
        Log.i("###!!!CustomActivity", "initView: 获取自定义步骤数据1111")
        // Everything that depends on the steps is inside this callback, so the pager has no
        // adapter until the result arrives.
        customViewModel.getSteps(deviceName) { res ->
            Log.i("###!!!CustomActivity", "initView: 获取自定义步骤数据2222")
            dismissLoadingDialog()

            binding.llTab.visibility = View.VISIBLE

            // -1 is ViewPager2's default offscreen limit, so pages are kept only as its
            // RecyclerView decides.
            binding.vp2.offscreenPageLimit = -1
            binding.vp2.isUserInputEnabled = false  //  禁用左右滑动切换
            val viewPager2Adapter = ViewPager2Adapter(this)
            binding.vp2.adapter = viewPager2Adapter

            // A saved title on the first step of a mode replaces the default tab name
            var mode1Name = getString(R.string.tab_custom1)
            val title1 = res[0]?.firstOrNull()?.title
            if (!title1.isNullOrBlank()) {
                mode1Name = title1
            }
            var mode2Name = getString(R.string.tab_custom2)
            val title2 = res[1]?.firstOrNull()?.title
            if (!title2.isNullOrBlank()) {
                mode2Name = title2
            }
            var mode3Name = getString(R.string.tab_custom3)
            val title3 = res[2]?.firstOrNull()?.title
            if (!title3.isNullOrBlank()) {
                mode3Name = title3
            }

            binding.tvCustom1.text = mode1Name
            binding.tvCustom2.text = mode2Name
            binding.tvCustom3.text = mode3Name

            viewPager2Adapter.setData(
                arrayListOf(
                    CustomFragment(mode1Name),
                    CustomFragment(mode2Name),
                    CustomFragment(mode3Name)
                )
            )

            // The tab whose first step is flagged selected opens first, and mode 2 is checked
            // before mode 3. If both flags are true, index 1 wins. If neither is, or a mode has no
            // steps, index 0 opens.
            val selectedIndex = when {
                res[1]?.firstOrNull()?.isSelected == true -> 1
                res[2]?.firstOrNull()?.isSelected == true -> 2
                else -> 0
            }
            // Only one label is marked here, because no label has been selected yet at this point.
            when (selectedIndex) {
                0 -> {
                    binding.tvCustom1.isSelected = true
                }

                1 -> {
                    binding.tvCustom2.isSelected = true
                }

                2 -> {
                    binding.tvCustom3.isSelected = true
                }
            }

            onSelected(selectedIndex)
        }


        // Each entry maps a tab position to a new title, and positions other than 0, 1 or 2 are
        // ignored.
        customViewModel.fragmentData.observe(this) {
            it.forEach { (position, value) ->
                when (position) {
                    0 -> {
                        binding.tvCustom1.text = value
                    }

                    1 -> {
                        binding.tvCustom2.text = value
                    }

                    2 -> {
                        binding.tvCustom3.text = value
                    }
                }
            }
        }

        // The guard makes a click on the tab that is already selected do nothing. Otherwise the
        // other two labels are cleared so that only one label stays selected.
        binding.tvCustom1.setOnClickListener {
            if (!binding.tvCustom1.isSelected) {
                binding.tvCustom1.isSelected = true
                binding.tvCustom2.isSelected = false
                binding.tvCustom3.isSelected = false
                onSelected(0)
            }
        }

        binding.tvCustom2.setOnClickListener {
            if (!binding.tvCustom2.isSelected) {
                binding.tvCustom2.isSelected = true
                binding.tvCustom1.isSelected = false
                binding.tvCustom3.isSelected = false
                onSelected(1)
            }
        }

        binding.tvCustom3.setOnClickListener {
            if (!binding.tvCustom3.isSelected) {
                binding.tvCustom3.isSelected = true
                binding.tvCustom1.isSelected = false
                binding.tvCustom2.isSelected = false
                onSelected(2)
            }
        }

    }

    /**
     * Jumps straight to the page without a scroll animation. Since swiping is disabled, this and
     * the tab clicks are the only ways to change pages.
     */
    private fun onSelected(idx: Int) {
        binding.vp2.setCurrentItem(idx, false)
    }

    private class ViewPager2Adapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

        private val lists = mutableListOf<Fragment>()

        override fun getItemCount(): Int {
            return lists.size
        }

        /**
         * Returns the fragment instance given to setData instead of building a new one, and stamps
         * its index into its arguments under "POSITION".
         */
        override fun createFragment(position: Int): Fragment {
            return lists[position].apply {
                val args = Bundle()
                args.putInt("POSITION", position)
                arguments = args
            }
        }

        /**
         * The diff must be calculated before clear(), because the callback holds this same list as
         * oldList and reads it while diffing.
         */
        fun setData(data: List<Fragment>) {
            val diffResult = DiffUtil.calculateDiff(FragmentDiffCallback(lists, data))
            lists.clear()
            lists.addAll(data)
            diffResult.dispatchUpdatesTo(this)
        }

        private class FragmentDiffCallback(
            private val oldList: List<Fragment>,
            private val newList: List<Fragment>
        ) : DiffUtil.Callback() {

            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            /**
             * Fragments that have not been added yet have a null tag, so any two such fragments
             * compare as the same item.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].tag == newList[newItemPosition].tag
            }

            /**
             * Two fragments of the same class count as unchanged, whatever their titles are.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].javaClass == newList[newItemPosition].javaClass
            }

        }

    }

}
