/*
 * Delivers a list of step data to the callback given at construction, on the main dispatcher.
 */
package com.rentelio.becare.mgr

import com.rentelio.becare.data.model.StepsData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在主线程回传自定义选中的步骤数据
 */
internal class CustomSelectedStepsLoader(private val onResult: (List<StepsData>) -> Unit) {
    suspend operator fun invoke(data: List<StepsData>) {
        // The caller suspends until onResult returns.
        withContext(Dispatchers.Main) {
            onResult(data)
        }
    }
}
