/*
 * Lets ViewModelProvider build a CustomViewModel, passing the Application cast to MyApp, so
 * another Application type fails with a ClassCastException; a request for any other class throws
 * IllegalArgumentException.
 */
package com.rentelio.becare.ui.activity.custom

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.rentelio.becare.MyApp

/**
 * 自定义卡片的viewModel的工厂，需要MyApp对象
 */
class CustomViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CustomViewModel::class.java)) {
            return CustomViewModel(application as MyApp) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
