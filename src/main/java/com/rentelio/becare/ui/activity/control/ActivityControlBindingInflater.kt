package com.rentelio.becare.ui.activity.control

import android.view.LayoutInflater
import com.rentelio.becare.databinding.ActivityControlBinding

/**
 * ActivityControl视图绑定初始化器
 * Activity Control ViewBinding Inflater
 * 
 * 职责：初始化 ActivityControlBinding，提供视图访问入口
 * Responsibility: Initialize ActivityControlBinding and provide view access entry point
 */
internal class ActivityControlBindingInflater : (LayoutInflater) -> ActivityControlBinding {
    /**
     * 初始化视图绑定
     * Initialize view binding
     */
    override fun invoke(inflater: LayoutInflater): ActivityControlBinding {
        // Inflates with no parent view, so the caller must attach binding.root itself, for example
        // through setContentView.
        return ActivityControlBinding.inflate(inflater)
    }
}
