/*
 * Supplies ViewModel creation extras from the given producer or, when it is null, from the host
 * activity's defaults.
 */
package com.rentelio.becare.ui.fragment.statistics

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Throws if the fragment has no attached activity.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
