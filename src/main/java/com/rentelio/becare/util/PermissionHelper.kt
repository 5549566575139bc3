/*
 * Checks and requests the runtime permissions needed for Bluetooth scanning, picking the set by
 * Android version. From API 31 (VERSION_CODES.S) that set is BLUETOOTH_SCAN plus
 * BLUETOOTH_CONNECT; below it, fine location is used instead.
 */
package com.rentelio.becare.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class PermissionHelper(private val context: Context) {

    fun hasAllBluetoothPermissions(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasPermission(
                Manifest.permission.BLUETOOTH_SCAN) && hasPermission(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * The request doesn't block. The result arrives in the activity's onRequestPermissionsResult
     * with the same requestCode.
     */
    fun requestBluetoothPermissions(activity: Activity, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activity.requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT), requestCode)
        } else {
            activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
        }
    }

    private fun hasPermission(permission: String): Boolean {
        // Grants are checked against the context given at construction.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }
}
