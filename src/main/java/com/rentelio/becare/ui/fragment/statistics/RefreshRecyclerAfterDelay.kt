/*
 * Waits one second in the calling coroutine, then reloads the current tab's data on Main.
 */
package com.rentelio.becare.ui.fragment.statistics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun StatisticsFragment.refreshRecyclerAfterDelay() {
    delay(1000)
    withContext(Dispatchers.Main) {
        refreshTabData()
    }
}
