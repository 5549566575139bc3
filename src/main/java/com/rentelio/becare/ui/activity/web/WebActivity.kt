package com.rentelio.becare.ui.activity.web

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.rentelio.becare.R
import com.rentelio.becare.base.BaseActivity
import com.rentelio.becare.databinding.ActivityWebBinding

/**
 * Shows one web page of the app's server: the extras title and url, and with showRefreshItem a Refresh item in
 * the header. Pulling down reloads the page too.
 */
class WebActivity : BaseActivity<ActivityWebBinding>(ActivityWebBinding::inflate) {

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()
        binding.head.tvTitle.text = intent.getStringExtra("title").orEmpty()
        binding.head.rlLeftBox.setOnClickListener { finish() }
        if (intent.getBooleanExtra("showRefreshItem", false)) {
            binding.head.tvRightText.visibility = View.VISIBLE
            binding.head.tvRightText.text = getString(R.string.refresh)
            binding.head.rlRightBox.setOnClickListener { binding.webView.reload() }
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
        binding.swipeRefreshLayout.setOnRefreshListener { binding.webView.reload() }
        binding.webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }
}
