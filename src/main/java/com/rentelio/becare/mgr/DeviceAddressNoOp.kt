/*
 * A function taking a device address that ignores it and does nothing.
 */
package com.rentelio.becare.mgr

internal object DeviceAddressNoOp : (String) -> Unit {
    override fun invoke(deviceAddress: String) {

    }
}
