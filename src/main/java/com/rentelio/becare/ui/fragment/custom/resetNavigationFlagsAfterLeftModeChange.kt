package com.rentelio.becare.ui.fragment.custom

import kotlinx.coroutines.delay

/**
 * Suspends 500 ms, then turns off the fragment's navigationFlags.
 */
internal suspend fun resetNavigationFlagsAfterLeftModeChange(fragment: CustomFragment) {
    delay(500)
    fragment.navigationFlags = false
}
