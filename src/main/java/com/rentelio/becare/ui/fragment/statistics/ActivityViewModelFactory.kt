/*
 * Returns the host activity's default ViewModel factory when invoked; the fragment must be
 * attached then, or requireActivity throws.
 */
package com.rentelio.becare.ui.fragment.statistics

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
