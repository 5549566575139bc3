package com.rentelio.becare

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.rentelio.becare.ui.activity.splash.SplashActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.pump.PumpStandIn
import standin.updateserver.UpdateServerStandIn

/**
 * The app's start under Robolectric, its host: the launcher activity with the pump and server stand-ins around
 * it. It prints each screen's view tree and writes its screenshot to target/screens. Run by StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        val server = UpdateServerStandIn("beCare", "1.0.0", "").start()
        AppHost.newProcess()
        AppHost.useServer(server.baseUrl)
        PumpStandIn.bluetoothReady()
        PumpStandIn("00:11:22:33:44:01").advertise()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppHost.runUntil(800) { false }
        show(splash, "1-splash")
        // The user agrees on first launch; once agreed, the splash goes on by itself.
        splash.findViewById<View>(R.id.tv_accept)?.takeIf { it.isShown }?.performClick()
        AppHost.runUntil(1000) { false }
        val main = AppHost.startedActivity() ?: return
        AppHost.runUntil(1500) { false }
        show(main, "2-main")
        // The tab bar's Statistics and Mine tabs, as a user taps them.
        val tabs = (main.findViewById<ViewGroup>(R.id.tabBar).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        tabs.getChildAt(1).performClick()
        AppHost.runUntil(800) { false }
        show(main, "3-statistics")
        tabs.getChildAt(2).performClick()
        AppHost.runUntil(300) { false }
        show(main, "4-mine")
        server.stop()
    }

    private fun show(activity: android.app.Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${activity.javaClass.simpleName}\n" + AppHost.viewTree(activity.window.decorView))
        println("screenshot: " + AppHost.screenshot(activity, name).absolutePath)
    }
}

/** Starts the app: runs AppLauncher under Robolectric's runner. */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(AppLauncher::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}
