/*
 * Runs the DeviceViewModel's Bluetooth path against a PumpStandIn pump under Robolectric:
 * scanning, connecting, sending commands and reading the frames the pump sends back. Setup
 * connects the pump before every test and collects each DeviceState, DeviceRunStatusAE17 and
 * BatteryTimeInfo posted on the default EventBus into one list, in the order they arrive. Tests
 * send through command, then wait with AppHost.runUntil for the newest matching event or for a
 * pump field to change.
 */
package com.rentelio.becare.mgr

import android.bluetooth.BluetoothAdapter
import com.rentelio.becare.AppHost
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceState
import com.rentelio.becare.data.model.DeviceStatus
import com.rentelio.becare.data.model.pro.BatteryTimeInfo
import com.rentelio.becare.data.model.pro.DeviceRunStatusAE17
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.pump.PumpStandIn

@RunWith(RobolectricTestRunner::class)
class BleLayerTest {
    private val pump = PumpStandIn("00:11:22:33:44:01")
    private val events = mutableListOf<Any>()
    private lateinit var vm: DeviceViewModel

    @Subscribe fun on(state: DeviceState) { events += state }
    @Subscribe fun on(status: DeviceRunStatusAE17) { events += status }
    @Subscribe fun on(info: BatteryTimeInfo) { events += info }

    /**
     * Newest collected event of type T, or null while none of that type has arrived.
     */
    private inline fun <reified T> last() = events.filterIsInstance<T>().lastOrNull()

    @Before
    fun connected() {
        AppHost.newProcess()
        PumpStandIn.bluetoothReady()
        // Registered before connecting, so the Connected state posted during setup is already
        // collected.
        EventBus.getDefault().register(this)
        vm = DeviceViewModelFactory.getSharedInstance()
        pump.advertise()
        vm.insertDevice(BreastPumpDevice(name = pump.name, alias = "DQE-209", macAddress = pump.address))
        assertTrue(AppHost.runUntil { vm.devices.value.isNotEmpty() })
        vm.connectToDevice(pump.address)
        AppHost.runUntil { vm.isDeviceConnected(pump.address) }
        // connectToDevice is called again on the connected pump; setup passes only if a run-status
        // report still arrives after it.
        vm.connectToDevice(pump.address)
        assertTrue(AppHost.runUntil { last<DeviceRunStatusAE17>() != null })
    }

    /**
     * The default EventBus outlives each test object, so the subscription must be dropped after
     * every test.
     */
    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /**
     * Sends a sub-command and a value under a fresh message id; the assertions below show sub 1
     * setting mode, 2 setting gear and 0 setting power, e.g. command(2, 7) ends with strength 7.
     */
    private fun command(sub: Int, value: Int) =
        vm.writeData(pump.address, vm.buildCommand(4, byteArrayOf(vm.getNextMessageId(), sub.toByte(), value.toByte())))

    @Test
    fun scanFindsTheAdvertisingPump() {
        val found = mutableListOf<Pair<String, String>>()
        vm.onDeviceFound = { name, address -> found += name to address }
        vm.startScan()
        assertTrue(AppHost.runUntil { found.isNotEmpty() })
        assertEquals(pump.name to pump.address, found.first())
        // A scan still running when the service is destroyed stops with it.
        AppHost.service.onDestroy()
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.isEmpty())
    }

    @Test
    fun connectingPostsConnectedAndMarksThePumpConnected() {
        assertTrue(events.contains(DeviceState.Connected(pump.address)))
        // Saving the connect time reloads the list from the database; the status set in memory stays.
        assertTrue(AppHost.runUntil { vm.devices.value.single().status == DeviceStatus.CONNECTED })
        // Idling half a second lets the database reload land before the status is checked again.
        AppHost.runUntil(500) { false }
        assertEquals(DeviceStatus.CONNECTED, vm.devices.value.single().status)
    }

    @Test
    fun modeGearAndStartPauseReachThePumpAndItsStatusComesBack() {
        command(1, 4)
        assertTrue(AppHost.runUntil { last<DeviceRunStatusAE17>()?.mode == 4 })
        command(2, 7)
        assertTrue(AppHost.runUntil { last<DeviceRunStatusAE17>()?.strength == 7 })
        command(0, 1)
        assertTrue(AppHost.runUntil { last<DeviceRunStatusAE17>()?.powerState == 1 })
        assertTrue(AppHost.runUntil { (last<BatteryTimeInfo>()?.timeMinutes ?: 0) >= 2 })
        assertEquals(80, last<BatteryTimeInfo>()!!.battery)
        command(0, 2)
        assertTrue(AppHost.runUntil { last<DeviceRunStatusAE17>()?.powerState == 2 })
        assertEquals(listOf(4, 7, 2), listOf(pump.mode, pump.gear, pump.power))
    }

    @Test
    fun badChecksumIsDroppedAndTwoFramesInOneNotificationAreBothRead() {
        events.clear()
        // Incrementing the last byte spoils the frame, which must then be dropped with no
        // run-status event.
        val bad = PumpStandIn.frame(0x24, byteArrayOf(1, 9, 9)).also { it[it.size - 1]++ }
        pump.notifyRaw(bad)
        AppHost.runUntil(500) { false }
        assertTrue(events.none { it is DeviceRunStatusAE17 })

        // Two frames come from one send call; both must be parsed, the first as BatteryTimeInfo
        // 55/3 and the second as a status with strength 5.
        pump.send(0x25, byteArrayOf(55, 0, 3), then = PumpStandIn.frame(0x24, byteArrayOf(2, 1, 5)))
        assertTrue(AppHost.runUntil { last<BatteryTimeInfo>() != null && last<DeviceRunStatusAE17>() != null })
        assertEquals(55 to 3, last<BatteryTimeInfo>()!!.let { it.battery to it.timeMinutes })
        assertEquals(5, last<DeviceRunStatusAE17>()!!.strength)
    }

    @Test
    fun aPumpSwitchedOffIsReportedOff() {
        pump.switchOff()
        assertTrue(AppHost.runUntil { last<DeviceRunStatusAE17>()?.powerState == 0 })
        // Switching off must report power state 0 and must also drop the connection.
        assertTrue(AppHost.runUntil { !vm.isDeviceConnected(pump.address) })
    }
}
