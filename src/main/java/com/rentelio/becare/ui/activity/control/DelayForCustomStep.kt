/*
 * Suspends the caller for 200 milliseconds, which paces consecutive custom-step sends.
 */
package com.rentelio.becare.ui.activity.control

import kotlinx.coroutines.delay

internal suspend fun delayForCustomStep() {
    delay(200L)
}
