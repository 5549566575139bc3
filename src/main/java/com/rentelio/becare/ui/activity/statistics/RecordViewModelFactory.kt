/*
 * Builds RecordViewModel instances for a ViewModelProvider, casting the supplied application to
 * MyApp; any other requested class ends in IllegalArgumentException.
 */
package com.rentelio.becare.ui.activity.statistics

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.rentelio.becare.MyApp

class RecordViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of RecordViewModel, such as ViewModel itself.
        if (modelClass.isAssignableFrom(RecordViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return RecordViewModel(application as MyApp) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
