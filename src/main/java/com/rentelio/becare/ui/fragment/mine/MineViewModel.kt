/*
 * Runs an app update check through a lazily created UpdateChecker and hands the result back
 * through the onResult callback. A loading flag drops calls made while a check is pending. Both
 * callback paths clear the flag before calling onResult, and the error path passes null.
 */
package com.rentelio.becare.ui.fragment.mine

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.rentelio.becare.base.BaseViewModel
import com.rentelio.becare.util.UpdateChecker
import kotlinx.coroutines.launch

class MineViewModel : BaseViewModel() {

    private var loading: Boolean = false
    private val checker: UpdateChecker by lazy {
        UpdateChecker("beCare")
    }

    fun checkAppUpdate(onResult: (UpdateChecker.UpdateInfo?) -> Unit) {
        // A call made while a check is still running returns at once and never calls its onResult.
        if (loading) return
        loading = true
        viewModelScope.launch {
            checker.check(object : UpdateChecker.Callback {
                override fun result(updateInfo: UpdateChecker.UpdateInfo?) {
                    Log.i("###!!!MineViewModel", "checkAppUpdate: 检查版本：${updateInfo?.version}")
                    Log.i(
                        "###!!!MineViewModel",
                        "checkAppUpdate: 是否有新版本：${updateInfo?.buildHaveNewVersion}"
                    )
                    loading = false
                    onResult(updateInfo)
                }

                override fun error(message: String?) {
                    Log.i("###!!!MineViewModel", "checkAppUpdate: 检查版本err：$message")
                    loading = false
                    onResult(null)
                }

            })
        }
    }
}
