package com.rentelio.becare.ui.fragment.custom

import kotlinx.coroutines.delay

/**
 * Suspends for 500 ms, then sets the fragment's navigationFlags back to false.
 */
internal suspend fun resetNavigationFlagsAfterBottomToolBarRun(fragment: CustomFragment) {
    delay(500)
    fragment.navigationFlags = false
}
