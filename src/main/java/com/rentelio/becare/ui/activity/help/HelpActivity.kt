/*
 * Shows a titled screen with a back button and a list of five help topics. Tapping a topic turns
 * its position into a help page address under ServerConfig.baseUrl and starts WebActivity with the
 * title and that address as extras. The navigationFlags check blocks further starts until 500 ms
 * after the last one.
 */
package com.rentelio.becare.ui.activity.help

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.rentelio.becare.util.ServerConfig
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.databinding.ActivityHelpBinding
import com.rentelio.becare.ui.activity.web.WebActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 使用帮助界面
 */
class HelpActivity : BaseActivity<ActivityHelpBinding>({ ActivityHelpBinding.inflate(it) }) {

    override fun initView() {
        super.initView()

        window.statusBarColor = getColor(R.color.light_navigation_bar)

        binding.head.tvTitle.text = getString(R.string.use_help)

        // 返回监听
        binding.head.rlLeftBox.setOnClickListener {
            finish()
        }

        initRecyclerView()
    }

    /**
     * 初始化数据,recyclerView
     */
    private fun initRecyclerView() {
        val adapter = HelpAdapter { item, idx ->

            val url = when (idx) {
                // idx is the tapped row's position, which equals the HelpBean id here because the
                // array lists ids 0 to 4 in order; any other value gives an empty url.
                0 -> {
                    "${ServerConfig.baseUrl}/h5/es/help/connect.html"
                }
                1 -> {
                    "${ServerConfig.baseUrl}/h5/es/help/start.html"
                }
                2 -> {
                    "${ServerConfig.baseUrl}/h5/es/help/set.html"
                }
                3 -> {
                    "${ServerConfig.baseUrl}/h5/es/help/total.html"
                }
                4 -> {
                    "${ServerConfig.baseUrl}/h5/es/help/q.html"
                }
                else -> {
                    ""
                }
            }
            toWeb(item.title, url)
        }

        val lists = arrayOf(
            HelpBean(0, getString(R.string.help_connect)),
            HelpBean(1, getString(R.string.help_start)),
            HelpBean(2, getString(R.string.help_param_set)),
            HelpBean(3, getString(R.string.help_total)),
            HelpBean(4, getString(R.string.help_q))
        )

        adapter.submitList(lists.toList())
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        binding.recyclerView.adapter = adapter
        // 设置item动画
        binding.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 300
            removeDuration = 300
        }
    }

    /**
     * 跳转
     */
    private fun toWeb(
        tit: String,
        urlStr: String
    ) {
        // A second tap while the flag is set returns without starting another WebActivity, so a
        // quick double tap opens one page.
        if (navigationFlags) return
        navigationFlags = true

        Intent(mContext, WebActivity::class.java).apply {
            putExtra("title", tit)
            putExtra("url", urlStr)
            startActivity(this)
        }

        // The reset runs in lifecycleScope, so it is cancelled if the activity is destroyed within
        // the 500 ms.
        lifecycleScope.launch {
            delay(500) //防抖
            navigationFlags = false
        }
    }
}
