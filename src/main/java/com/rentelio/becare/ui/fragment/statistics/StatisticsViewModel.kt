package com.rentelio.becare.ui.fragment.statistics

import com.rentelio.becare.base.BaseViewModel

/**
 * ViewModel for StatisticsFragment
 */
class StatisticsViewModel : BaseViewModel()
