package com.rentelio.becare.ui.fragment.custom

import kotlinx.coroutines.delay

/**
 * Clears navigationFlags on the fragment after a 500 ms suspending delay.
 */
internal suspend fun resetNavigationFlagsAfterEditName(fragment: CustomFragment) {
    delay(500)
    fragment.navigationFlags = false
}
