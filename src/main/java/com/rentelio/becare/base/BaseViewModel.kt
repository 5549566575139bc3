/*
 * Empty common parent for the app's ViewModels, with no state.
 */
package com.rentelio.becare.base

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {
}
