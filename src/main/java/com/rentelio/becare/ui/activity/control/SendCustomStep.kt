/*
 * Sends one custom step, turning a zero-based list index into the step number sendCustom expects,
 * so index 0 becomes step 1.
 */
package com.rentelio.becare.ui.activity.control

import com.rentelio.becare.ui.fragment.custom.CustomFragment

internal fun ControlActivity.sendCustomStep(
    deviceAddress: String,
    index: Int,
    value: CustomFragment.CustomSteps
) {
    // step numbers start at 1
    sendCustom(deviceAddress, index + 1, value)
}
