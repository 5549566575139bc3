/*
 * Yields view model creation extras: the given producer's result if present, else the host
 * activity's defaults.
 */
package com.rentelio.becare.ui.fragment.custom

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityViewModelsExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) :
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // requireActivity throws while the fragment is detached.
        return extrasProducer?.invoke() ?: fragment.requireActivity()
            .defaultViewModelCreationExtras
    }
}
