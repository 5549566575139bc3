/*
 * Supplies view-model CreationExtras, preferring the optional producer's result over the host
 * activity's defaults.
 */
package com.rentelio.becare.ui.activity.statistics

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/** The [CreationExtras] from the Activity */
internal class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val factoryPromise = extrasProducer?.invoke()
        // Falls back on a null producer or a null result; requireActivity throws when detached.
        return factoryPromise ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
