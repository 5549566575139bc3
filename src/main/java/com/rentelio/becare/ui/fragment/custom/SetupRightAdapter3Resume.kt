package com.rentelio.becare.ui.fragment.custom

import kotlinx.coroutines.delay

// Clears the navigation flags again after a short pause.
private suspend fun CustomFragment.setupRightAdapter3Resume() {
    // This 500 ms wait suspends and leaves the thread free.
    delay(500)
    navigationFlags = false
}
