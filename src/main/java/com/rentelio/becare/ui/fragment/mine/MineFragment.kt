/*
 * Shows app information and settings entries on the ActivityAboutBinding layout: the installed
 * version, an update check, web pages, help and language. Web pages open in WebActivity with a
 * title and a URL built on ServerConfig.baseUrl. The language and agreement entries use the
 * inherited navigationFlags as a 500 ms guard against double taps, while the about and help
 * entries open without it. reloadCheckUI swaps the arrow for a progress bar while isLoading is
 * set.
 */
package com.rentelio.becare.ui.fragment.mine

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.rentelio.becare.util.ServerConfig
import com.rentelio.becare.util.UpdateChecker
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseFragment
import com.rentelio.becare.databinding.ActivityAboutBinding
import com.rentelio.becare.ui.activity.help.HelpActivity
import com.rentelio.becare.ui.activity.setting.LanguageActivity
import com.rentelio.becare.ui.activity.web.WebActivity

class MineFragment : BaseFragment<ActivityAboutBinding>(ActivityAboutBinding::inflate) {

    override fun initView() {
        super.initView()
        binding.tvAppInfoCode.setText(getString(R.string.app_version, UpdateChecker.installedVersion()))
        binding.llAppInfoAppUp.setOnClickListener {
            checkNewVersion()
        }
        binding.llAppInfoSupport.setOnClickListener {
            toWeb(getString(R.string.privacy_agreement), "${ServerConfig.baseUrl}/h5/es/privacy.html")
        }
        binding.llAppInfoUser.setOnClickListener {
            toWeb(getString(R.string.user_agreement), "${ServerConfig.baseUrl}/h5/es/agm.html")
        }

        binding.llAbout.setOnClickListener {
            Intent(mContext, WebActivity::class.java).apply {
                putExtra("title", getString(R.string.about_us))
                putExtra("showRefreshItem", true)
                putExtra("url", "${ServerConfig.baseUrl}/h5/about_becare.html")
            }.also {
                startActivity(it)
            }
        }
        binding.llAppInfoUse.setOnClickListener {
            startActivity(HelpActivity::class.java)
        }

        binding.llLanguage.setOnClickListener {
            // Sets the flag before starting the activity and clears it in lifecycleScope after 500
            // ms, so repeated taps in that window do nothing; if the lifecycle ends first, the
            // reset coroutine is cancelled.
            if (!navigationFlags) {
                navigationFlags = true
                startActivity(Intent(mContext, LanguageActivity::class.java))
                lifecycleScope.launch {
                    delay(500L)
                    navigationFlags = false
                }
            }
        }
    }

    private fun toWeb(title: String, url: String) {
        // Returns without opening anything while a previous navigation is still inside its 500 ms
        // window.
        if (navigationFlags) return
        navigationFlags = true
        Intent(mContext, WebActivity::class.java).apply {
            putExtra("title", title)
            putExtra("url", url)
        }.also {
            startActivity(it)
        }
        lifecycleScope.launch {
            delay(500L)
            navigationFlags = false
        }
    }

    override fun reloadCheckUI() {
        super.reloadCheckUI()
        // Shows the progress bar in place of the arrow while isLoading is true and restores the
        // arrow otherwise.
        if (isLoading) {
            binding.pbCheckupdating.visibility = View.VISIBLE
            binding.ivArrow.visibility = View.GONE
        } else {
            binding.pbCheckupdating.visibility = View.GONE
            binding.ivArrow.visibility = View.VISIBLE
        }
    }
}
