/*
 * Main screen view model, adding nothing to BaseViewModel.
 */
package com.rentelio.becare.ui.activity.main

import com.rentelio.becare.base.BaseViewModel

class MainViewModel : BaseViewModel() {
}
