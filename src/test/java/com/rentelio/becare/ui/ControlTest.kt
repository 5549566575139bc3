package com.rentelio.becare.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.AppHost
import com.rentelio.becare.MyApp
import com.rentelio.becare.R
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceDirection
import com.rentelio.becare.ui.activity.control.ControlActivity
import com.rentelio.becare.ui.activity.main.MainActivity
import com.rentelio.becare.ui.fragment.home.HomeFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.pump.PumpStandIn

@RunWith(RobolectricTestRunner::class)
class ControlTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val left = PumpStandIn("00:11:22:33:44:01")
    private val right = PumpStandIn("00:11:22:33:44:02")
    private lateinit var control: ControlActivity

    @Before
    fun newProcess() {
        AppHost.newProcess()
        PumpStandIn.bluetoothReady()
    }

    private fun save(pump: PumpStandIn, direction: DeviceDirection, createTime: Long) = runBlocking {
        MyApp.getInstance().deviceDao.insertDevice(BreastPumpDevice(name = "yyA001", alias = "DQE-209/" + pump.address.takeLast(2),
            macAddress = pump.address, direction = direction, createTime = createTime))
    }

    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()

    /** Opens the control screen as Home does for a tap on its first pump, and waits for both pumps. */
    private fun openFromHome(vararg pumps: PumpStandIn) {
        pumps.forEach { it.advertise() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.runUntil(500) { false }
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        home.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.clDevice).performClick()
        val intent: Intent = shadowOf(app).nextStartedActivity
        control = Robolectric.buildActivity(ControlActivity::class.java, intent).setup().get()
        assertTrue(AppHost.runUntil(8000) { pumps.all { p -> control.deviceViewModel.isDeviceConnected(p.address) } })
        AppHost.runUntil(1500) { false }
    }

    private fun card(isLeft: Boolean) = control.findViewById<View>(if (isLeft) R.id.ll_Status_left else R.id.ll_Status_right)

    @Test
    fun theControlScreenConnectsBothPumpsAndShowsTheirReports() {
        save(left, DeviceDirection.LEFT, 1)
        save(right, DeviceDirection.RIGHT, 2)
        openFromHome(left, right)
        assertTrue(card(true).findViewById<TextView>(R.id.tv_name).text.toString().contains("DQE-209/01"))
        assertTrue(card(false).findViewById<TextView>(R.id.tv_name).text.toString().contains("DQE-209/02"))
        left.power = 1
        left.seconds = 64
        left.sendStatus()
        assertTrue(AppHost.runUntil { card(true).findViewById<TextView>(R.id.tv_time_minutes).text.toString() == "01" })
        assertTrue(card(true).findViewById<View>(R.id.ll_power_box).isShown)
    }
}
