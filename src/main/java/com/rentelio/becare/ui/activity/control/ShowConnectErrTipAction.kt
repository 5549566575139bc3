/*
 * Wraps showConnectErrTip as a no-argument function bound to a single activity.
 */
package com.rentelio.becare.ui.activity.control

internal class ShowConnectErrTipAction(
    private val controlActivity: ControlActivity
) : () -> Unit {

    override fun invoke() {
        controlActivity.showConnectErrTip()
    }
}
