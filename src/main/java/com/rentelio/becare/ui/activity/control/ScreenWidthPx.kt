/*
 * Supplies the current screen width in pixels as a reusable no-argument function.
 */
package com.rentelio.becare.ui.activity.control

import com.blankj.utilcode.util.ScreenUtils

internal object ScreenWidthPx : () -> Int {
    override fun invoke() = ScreenUtils.getScreenWidth()
}
