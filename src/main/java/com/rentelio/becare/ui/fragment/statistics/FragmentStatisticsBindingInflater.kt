/*
 * Wraps FragmentStatisticsBinding.inflate as a singleton function object taking inflater, optional
 * parent and attach flag, returning the inflated binding.
 */
package com.rentelio.becare.ui.fragment.statistics

import android.view.LayoutInflater
import android.view.ViewGroup
import com.rentelio.becare.databinding.FragmentStatisticsBinding

internal object FragmentStatisticsBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentStatisticsBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentStatisticsBinding =
        FragmentStatisticsBinding.inflate(inflater, parent, attachToParent)
}
