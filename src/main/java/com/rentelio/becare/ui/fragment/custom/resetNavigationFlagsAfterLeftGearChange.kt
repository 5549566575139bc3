package com.rentelio.becare.ui.fragment.custom

import kotlinx.coroutines.delay

/**
 * After a 500 ms delay in the coroutine, resets the fragment's navigationFlags to false.
 */
internal suspend fun resetNavigationFlagsAfterLeftGearChange(fragment: CustomFragment) {
    delay(500)
    fragment.navigationFlags = false
}
