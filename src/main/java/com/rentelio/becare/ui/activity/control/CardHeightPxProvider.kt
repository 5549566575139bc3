package com.rentelio.becare.ui.activity.control

import com.blankj.utilcode.util.ScreenUtils

/**
 * 卡片高度像素提供者
 * Card Height Pixel Provider
 *
 * 职责：计算并提供卡片的像素高度
 * Responsibility: Calculate and provide card pixel height
 *
 * 计算逻辑：屏幕高度的30%
 * Calculation logic: 30% of screen height
 */
internal class CardHeightPxProvider : (() -> Int) {
    /**
     * 计算卡片高度（像素）
     * Calculate card height (pixels)
     * 
     * @return 卡片高度（像素）| Card height (pixels)
     */
    override fun invoke(): Int {
        // toInt truncates toward zero: a 2400 px screen gives 720; a 2341 px screen gives 702
        // (from 702.3).
        return (ScreenUtils.getScreenHeight() * 0.3).toInt()
    }
}
