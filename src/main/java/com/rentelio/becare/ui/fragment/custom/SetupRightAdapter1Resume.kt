package com.rentelio.becare.ui.fragment.custom

import kotlinx.coroutines.delay

// Clears the navigation flags again after a short pause.
private suspend fun CustomFragment.setupRightAdapter1Resume() {
    // Suspends for 500 ms without blocking the thread, so callers need a coroutine.
    delay(500)
    navigationFlags = false
}
