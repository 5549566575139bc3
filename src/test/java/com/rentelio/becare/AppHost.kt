package com.rentelio.becare

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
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
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/**
 * The host's part, for the tests and the start: what Android does for the app around it. Each Robolectric run is a
 * new process, so the app's process-wide singletons start empty; the app's own service is bound when it asks.
 */
object AppHost {
    /** This run's Bluetooth service, as Android created it for the app's bind. */
    lateinit var service: BluetoothLeService

    fun newProcess() {
        // The process lifecycle is a static singleton: it forgets the last run's app and follows this one.
        val owner = ProcessLifecycleOwner.get() as ProcessLifecycleOwner
        AppLifecycleObserver::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)
            ?.let { owner.lifecycle.removeObserver(it as AppLifecycleObserver) }
        listOf("startedCounter", "resumedCounter").forEach { name ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.setInt(owner, 0)
        }
        listOf("pauseSent", "stopSent").forEach { name ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(owner, true)
        }
        (owner.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        ProcessLifecycleOwner::class.java.getMethod("attach\$lifecycle_process_release", Context::class.java)
            .invoke(owner, RuntimeEnvironment.getApplication())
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
        // The date formats the utility library keeps per thread were made in the last run's time zone.
        (com.blankj.utilcode.util.TimeUtils::class.java.getDeclaredField("SDF_THREAD_LOCAL")
            .apply { isAccessible = true }.get(null) as ThreadLocal<*>).remove()
        val app = RuntimeEnvironment.getApplication()
        // One shared storage, as on a phone: the public Download folder lies in external storage.
        ShadowEnvironment.setExternalStorageDirectory(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        service = Robolectric.buildService(BluetoothLeService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BluetoothLeService::class.java), service.onBind(null))
        // No run or test reaches the server address the code names: it points at a closed port here until a test
        // starts a server stand-in.
        useServer("http://127.0.0.1:9")
    }

    /** Points the app's server setting at a server on this machine. */
    fun useServer(baseUrl: String) {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
            .putString("server_url", baseUrl).commit()
    }

    /** Creates the activity the app started last, as Android would, or null when it started none. */
    fun startedActivity(): Activity? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The visible view tree: class, id name and text of each shown view. */
    fun viewTree(view: View, depth: Int = 0, out: StringBuilder = StringBuilder()): String {
        if (!view.isShown) return out.toString()
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.toString()?.let { " \"$it\"" }.orEmpty()
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName).append(if (id.isEmpty()) "" else " #$id").append(text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) viewTree(view.getChildAt(i), depth + 1, out)
        return out.toString()
    }

    /** Draws the activity's window into a PNG under target/screens (needs GraphicsMode NATIVE). */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Lets the app run (main looper and its background work) until the condition holds. It gives up only when both
     * the app's clock and the wall clock have run for the timeout, so a slow machine still lets that much app time
     * pass.
     */
    fun runUntil(timeoutMs: Long = 10000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        var appTime = 0L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            appTime += 50
            if (condition()) return true
            if (appTime >= timeoutMs && System.currentTimeMillis() >= end) return false
            Thread.sleep(5)
        }
    }
}
