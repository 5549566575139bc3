package com.rentelio.becare.ui.fragment.custom

import kotlinx.coroutines.delay

/**
 * Waits 500 ms in the calling coroutine, then clears the fragment's navigationFlags.
 */
internal suspend fun resetNavigationFlagsAfterBottomToolBarDialog(fragment: CustomFragment) {
    delay(500)
    fragment.navigationFlags = false
}
