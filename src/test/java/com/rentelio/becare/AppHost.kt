package com.rentelio.becare

import android.content.ComponentName
import android.os.Looper
import com.rentelio.becare.data.model.db.AppDatabase
import com.rentelio.becare.mgr.AppLifecycleObserver
import com.rentelio.becare.mgr.BluetoothLeServiceMgr
import com.rentelio.becare.mgr.DeviceViewModel
import com.rentelio.becare.mgr.DeviceViewModelFactory
import com.rentelio.becare.service.BluetoothLeService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part, for the tests and the start: what Android does for the app around it. Each Robolectric run is a
 * new process, so the app's process-wide singletons start empty; the app's own service is bound when it asks.
 */
object AppHost {
    fun newProcess() {
        listOf(AppDatabase::class.java to "INSTANCE", BluetoothLeServiceMgr::class.java to "instance",
            AppLifecycleObserver::class.java to "instance").forEach { (type, name) ->
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        val shared = DeviceViewModelFactory::class.java.getDeclaredField("sharedViewModel\$delegate")
            .apply { isAccessible = true }.get(null)
        val fresh = lazy { DeviceViewModel(MyApp.getInstance()) }
        listOf("initializer", "_value").forEach { name ->
            val field = shared.javaClass.getDeclaredField(name).apply { isAccessible = true }
            field.set(shared, field.get(fresh))
        }
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(BluetoothLeService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BluetoothLeService::class.java), service.onBind(null))
    }

    /** Lets the app run (main looper and its background work) until the condition holds. */
    fun runUntil(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return true
            Thread.sleep(5)
        }
        return false
    }
}
