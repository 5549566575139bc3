/*
 * Clears navigationFlags after a 300 ms suspension in the calling coroutine.
 */
package com.rentelio.becare.ui.fragment.statistics

import kotlinx.coroutines.delay

/**
 * 延时重置导航标志
 */
internal suspend fun StatisticsFragment.resetNavigationAfterDelay10() {
    delay(300)
    navigationFlags = false
}
