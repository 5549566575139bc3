/*
 * Requests the current device's status, using the new protocol only when pro says so. A null pro
 * counts as false.
 */
package com.rentelio.becare.ui.activity.control

internal fun ControlActivity.requestDeviceStatus() {
    deviceViewModel.getDeviceStatus(currentDeviceAddress, pro?.isNewProtocol == true)
}
