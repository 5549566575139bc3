/*
 * Returns the host activity's view model store, so view models are shared across its fragments;
 * the fragment must be attached.
 */
package com.rentelio.becare.ui.fragment.custom

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelsStore(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
