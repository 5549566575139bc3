/*
 * Lets a fragment reuse its host activity's default view-model factory, looked up fresh on every
 * invoke; requireActivity throws when the fragment has no activity.
 */
package com.rentelio.becare.ui.activity.statistics

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** The [ViewModelProvider.Factory] from the Activity */
internal class ViewModelFactoryProducer(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
