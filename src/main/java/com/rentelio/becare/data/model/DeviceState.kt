/*
 * Models scan, connection and Bluetooth states as a closed set of cases. Per-device cases are data
 * classes carrying the address, so two equal addresses compare equal. States without data are
 * single objects.
 */
package com.rentelio.becare.data.model

/**
 * DeviceState
 */

sealed class DeviceState {
    object Scanning : DeviceState()
    object ScanStopped : DeviceState()

    data class Connecting(
        val deviceAddress: String
    ) : DeviceState()

    data class Connected(
        val deviceAddress: String
    ) : DeviceState()

    data class Disconnected(
        val deviceAddress: String
    ) : DeviceState()

    /**
     * Holds both the device address and a message.
     */
    data class Error(
        val deviceAddress: String,
        val message: String
    ) : DeviceState()

    object BluetoothOff : DeviceState()
    object BluetoothNoEnablePermission : DeviceState()
    object ScanFailed : DeviceState()
    object ServiceConnectedSuccessfully : DeviceState()
    object NeedPermission : DeviceState()
}
