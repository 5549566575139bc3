/*
 * Stand-in for the breast pump, a Bluetooth LE device. It is not the pump: it lets the app's own code run against
 * Robolectric's Bluetooth shadows. It advertises as a pump the app accepts, offers the pump's GATT service (FFF0 with
 * notify FFF1 and write FFF2) and answers the frames the app writes (A5 A5 03 CMD LEN PAYLOAD CS) from its own state,
 * in the old protocol of the app's DeviceViewModel: status 0x24 (power, mode, gear), battery and time 0x25 (battery,
 * seconds big-endian), command 0x04 (id, 0 start/pause/off | 1 mode | 2 gear, value), custom steps (CMD = step
 * number; id, mode, gear, seconds big-endian).
 */
package standin.pump

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothManager
import java.util.UUID

class PumpStandIn(val address: String, val name: String = "yyA001-" + address.takeLast(2).replace(":", "")) {
    /** 0 off, 1 running, 2 paused, as the app reads the status frame. */
    var power = 0
    var mode = 3
    var gear = 1
    var battery = 80
    var seconds = 0
    /** Custom program as received: step number to (mode, gear, seconds). */
    val steps = sortedMapOf<Int, Triple<Int, Int, Int>>()
    private var stepLeft = 0
    private var currentStep = 0
    private var gatt: BluetoothGatt? = null
    private var appCallback: BluetoothGattCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = Runnable { tick() }
    private val notify = BluetoothGattCharacteristic(FFF1, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply {
        addDescriptor(BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    private val write = BluetoothGattCharacteristic(FFF2, BluetoothGattCharacteristic.PROPERTY_WRITE,
        BluetoothGattCharacteristic.PERMISSION_WRITE)
    private val context get() = RuntimeEnvironment.getApplication()
    private val adapter get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val device get() = adapter.getRemoteDevice(address)

    /** Advertises the pump's name and service; a scan running now or started later finds it. */
    fun advertise() {
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { newGatt -> accept(newGatt) }
        val nameBytes = name.toByteArray()
        val record = ScanRecord.parseFromBytes(byteArrayOf(2, 0x01, 0x06, 3, 0x03, 0xF0.toByte(), 0xFF.toByte(),
            (nameBytes.size + 1).toByte(), 0x09) + nameBytes)
        val result = ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.activeScans.filter { scan -> scan.scanFilters().orEmpty().let { it.isEmpty() || it.any { f -> f.matches(result) } } }
            .forEach { it.scanCallback()?.onScanResult(1, result) }
    }

    /** The app opened a GATT connection: offer the service and report connected a moment after its call returns. */
    private fun accept(newGatt: BluetoothGatt) {
        val shadow = shadowOf(newGatt)
        appCallback = shadow.gattCallback
        shadow.addDiscoverableService(BluetoothGattService(FFF0, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(notify)
            addCharacteristic(write)
        })
        shadow.allowCharacteristicNotification(notify)
        shadow.gattCallback = Relay(appCallback!!)
        gatt = newGatt
        if (power == 0) power = 2
        shadowOf(context.getSystemService(BluetoothManager::class.java)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device)
        handler.postDelayed({ newGatt.connect() }, 100)
        handler.postDelayed(ticker, 1000)
    }

    /** Switches the pump off (status power 0), as its own button does. */
    fun switchOff() {
        power = 0
        sendStatus()
    }

    /** The pump goes out of range: the link drops without a word from it. */
    fun leaveRange() {
        val g = gatt ?: return
        gatt = null
        forgetConnection()
        appCallback?.onConnectionStateChange(g, 8, BluetoothProfile.STATE_DISCONNECTED)
    }

    private fun forgetConnection() {
        handler.removeCallbacks(ticker)
        val field = ShadowBluetoothManager::class.java.getDeclaredField("bleDevices").apply { isAccessible = true }
        val list = field.get(null) as MutableList<*>
        list.removeIf { entry -> (entry!!.javaClass.superclass.getDeclaredMethod("device").apply { isAccessible = true }.invoke(entry) as BluetoothDevice).address == address }
    }

    /** Every written frame reaches here after the shadow has acknowledged the write to the app. */
    private fun received(frame: ByteArray) {
        if (frame.size < 6 || frame[0] != HEADER || frame[1] != HEADER || frame[2] != 0x03.toByte()) return
        if ((frame.dropLast(1).sumOf { it.toInt() and 0xFF } and 0xFF).toByte() != frame.last()) return
        val cmd = frame[3].toInt() and 0xFF
        val payload = frame.copyOfRange(5, 5 + (frame[4].toInt() and 0xFF))
        when (cmd) {
            0x24 -> sendStatus()
            0x25 -> sendBatteryTime()
            0x04 -> {
                val value = payload[2].toInt() and 0xFF
                when (payload[1].toInt()) {
                    0 -> power = value
                    1 -> mode = value
                    2 -> gear = value
                }
                send(0x04, byteArrayOf(payload[1]))
                sendStatus()
            }
            in 1..0x20 -> {
                val time = ((payload[3].toInt() and 0xFF) shl 8) or (payload[4].toInt() and 0xFF)
                steps[cmd] = Triple(payload[1].toInt() and 0xFF, payload[2].toInt() and 0xFF, time)
                if (cmd == 1) runStep(1)
                sendStatus()
            }
        }
    }

    private fun runStep(number: Int) {
        val step = steps[number] ?: return
        currentStep = number
        mode = step.first
        gear = step.second
        stepLeft = step.third
        power = 1
    }

    /** Once a second while running: the time goes on, the program moves to its next step, battery and time go out. */
    private fun tick() {
        if (gatt == null) return
        if (power == 1) {
            seconds++
            if (currentStep > 0 && --stepLeft <= 0) {
                if (steps.containsKey(currentStep + 1)) runStep(currentStep + 1) else currentStep = 0
                sendStatus()
            }
            sendBatteryTime()
        }
        handler.postDelayed(ticker, 1000)
    }

    fun sendStatus() = send(0x24, byteArrayOf(power.toByte(), mode.toByte(), gear.toByte()))

    private fun sendBatteryTime() = send(0x25, byteArrayOf(battery.toByte(), (seconds shr 8).toByte(), seconds.toByte()))

    /** Sends one frame to the app as an FFF1 notification; a second frame may follow in the same notification. */
    fun send(cmd: Int, payload: ByteArray, then: ByteArray? = null) {
        val frame = frame(cmd, payload)
        notifyRaw(if (then == null) frame else frame + then)
    }

    /** Puts raw bytes on FFF1, as a pump would (for corrupted or merged frames too). */
    fun notifyRaw(bytes: ByteArray) {
        val g = gatt ?: return
        handler.post {
            notify.value = bytes
            @Suppress("DEPRECATION")
            appCallback?.onCharacteristicChanged(g, notify)
        }
    }

    private inner class Relay(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && this@PumpStandIn.gatt === gatt) {
                this@PumpStandIn.gatt = null
                forgetConnection()
            }
            app.onConnectionStateChange(gatt, status, newState)
        }
        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)
        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) =
            app.onDescriptorWrite(gatt, descriptor, status)
        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            @Suppress("DEPRECATION")
            val bytes = characteristic?.value?.copyOf()
            app.onCharacteristicWrite(gatt, characteristic, status)
            if (bytes != null && characteristic.uuid == FFF2) handler.post { received(bytes) }
        }
    }

    companion object {
        val FFF0: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val FFF1: UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        val FFF2: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
        val CCC: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private const val HEADER = 0xA5.toByte()

        fun frame(cmd: Int, payload: ByteArray): ByteArray {
            val body = byteArrayOf(HEADER, HEADER, 0x03, cmd.toByte(), payload.size.toByte()) + payload
            return body + (body.sumOf { it.toInt() and 0xFF } and 0xFF).toByte()
        }

        /** The adapter on and the app's Bluetooth permissions granted, as on a phone ready to pair. */
        fun bluetoothReady() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.ACCESS_FINE_LOCATION)
            @Suppress("DEPRECATION")
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        }
    }
}
