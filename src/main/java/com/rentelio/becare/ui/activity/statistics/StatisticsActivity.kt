/*
 * Screen built on BaseActivity with view binding. After the base setup, initView paints the status
 * bar and the header with the same color, sets the record title, and finishes the activity when
 * the left header box is tapped.
 */
package com.rentelio.becare.ui.activity.statistics

import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.databinding.ActivityStatisticsBinding

class StatisticsActivity : BaseActivity<ActivityStatisticsBinding>(ActivityStatisticsBinding::inflate) {

    override fun initView() {
        super.initView()
        window.statusBarColor = getColor(R.color.act_control_bg)
        binding.head.rlMainBox.setBackgroundResource(R.color.act_control_bg)
        binding.head.tvTitle.text = getString(R.string.record)
        binding.head.rlLeftBox.setOnClickListener {
            this.finish()
        }
    }
}
