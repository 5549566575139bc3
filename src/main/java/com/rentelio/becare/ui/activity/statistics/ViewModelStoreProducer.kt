/*
 * Returns the host activity's ViewModelStore, so fragment view models share the activity's scope;
 * throws when detached.
 */
package com.rentelio.becare.ui.activity.statistics

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/** The ViewModelStore from the Activity */
internal class ViewModelStoreProducer(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
