/*
 * Exposes the generated FragmentCustomBinding.inflate as a function value taking an inflater, an
 * optional parent and an attach flag.
 */
package com.rentelio.becare.ui.fragment.custom

import android.view.LayoutInflater
import android.view.ViewGroup
import com.rentelio.becare.databinding.FragmentCustomBinding

internal val customFragmentBindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentCustomBinding =
    FragmentCustomBinding::inflate
