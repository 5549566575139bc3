/*
 * Asks the device view model to disconnect the device at the activity's current address.
 */
package com.rentelio.becare.ui.activity.control

internal fun ControlActivity.disconnectCurrentDevice() {
    deviceViewModel.disconnectFromDevice(currentDeviceAddress)
}
