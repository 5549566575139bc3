package com.rentelio.becare.ui.fragment.custom

import kotlinx.coroutines.delay

// Clears the navigation flags again after a short pause.
private suspend fun CustomFragment.setupRightAdapter2Resume() {
    // Waits 500 ms by suspending, so the caller must be a coroutine.
    delay(500)
    navigationFlags = false
}
