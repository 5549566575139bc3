/*
 * Declares the home screen's view model, adding nothing to BaseViewModel.
 */
package com.rentelio.becare.ui.fragment.home

import com.rentelio.becare.base.BaseViewModel

class HomeViewModel : BaseViewModel()
