/*
 * Returns the host activity's ViewModelStore, letting ViewModels stored there be shared across the
 * activity's fragments.
 */
package com.rentelio.becare.ui.fragment.statistics

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
