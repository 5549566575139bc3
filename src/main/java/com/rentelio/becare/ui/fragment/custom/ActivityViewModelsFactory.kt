/*
 * Gives the host activity's default view model factory for activity-scoped view models; needs the
 * fragment attached.
 */
package com.rentelio.becare.ui.fragment.custom

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelsFactory(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
