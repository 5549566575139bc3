/*
 * Passes the activity's current device address to addRecord to record it.
 */
package com.rentelio.becare.ui.activity.control

internal fun ControlActivity.addCurrentRecord() {
    addRecord(currentDeviceAddress)
}
