/*
 * Drives ControlActivity under Robolectric the way a user reaches it: pumps are saved straight
 * into deviceDao, MainActivity is set up, the first Home row is tapped, and the intent Home
 * started is used to build the control screen, which must then connect to every PumpStandIn pump.
 * Each test then works the screen's views, menus and dialogs. It checks the outcome in the pump's
 * own fields, in the views, and in the rows that saved reads back from the database. The last test
 * uses ControlListAdapter on its own, with no activity.
 */
package com.rentelio.becare.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.AppHost
import com.rentelio.becare.MyApp
import com.rentelio.becare.R
import com.rentelio.becare.pick
import com.rentelio.becare.toastText
import com.rentelio.becare.row
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceDirection
import com.rentelio.becare.ui.activity.control.ControlActivity
import com.rentelio.becare.ui.activity.control.ControlListAdapter
import com.rentelio.becare.ui.activity.control.ControlListItem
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
import standin.pump.PumpStandIn

@RunWith(RobolectricTestRunner::class)
class ControlTest {
    /**
     * A getter, so each use fetches the application of the running test rather than one captured
     * when the instance was made.
     */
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
        // The alias ends in the address's last two characters, so 00:11:22:33:44:01 is saved as
        // DQE-209/01, which the card-name checks look for.
        MyApp.getInstance().deviceDao.insertDevice(BreastPumpDevice(name = "yyA001", alias = "DQE-209/" + pump.address.takeLast(2),
            macAddress = pump.address, direction = direction, createTime = createTime))
    }



    /** Opens the control screen as Home does for a tap on its first pump, and waits for both pumps. */
    private fun openFromHome(vararg pumps: PumpStandIn) {
        pumps.forEach { it.advertise() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.runUntil(500) { false }
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        home.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.clDevice).performClick()
        // Robolectric records started activities instead of launching them, so the control screen
        // is built by hand from the intent Home produced.
        val intent: Intent = shadowOf(app).nextStartedActivity
        control = Robolectric.buildActivity(ControlActivity::class.java, intent).setup().get()
        // Up to 8 s is allowed for every pump to connect; then 1.5 s more passes before the test
        // acts.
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
        // 64 seconds of run time is one whole minute, shown zero-padded as 01.
        assertTrue(AppHost.runUntil { card(true).findViewById<TextView>(R.id.tv_time_minutes).text.toString() == "01" })
        assertTrue(card(true).findViewById<View>(R.id.ll_power_box).isShown)
    }

    private fun click(id: Int) = control.findViewById<View>(id).performClick()
    private fun gearLabel() = control.findViewById<TextView>(R.id.tv_gear).text.toString()

    @Test
    fun modeGearAndStartPauseReachThePumpAndComeBackAsTheCardsState() {
        save(left, DeviceDirection.LEFT, 1)
        openFromHome(left)
        val modes = control.findViewById<RecyclerView>(R.id.recyclerView)
        // Tile 1 must send mode 4; the adapter must then mark it selected and show its
        // selectedIcon, compared by drawable constant state.
        modes.row(1).findViewById<View>(R.id.fl_main).performClick()
        assertTrue(AppHost.runUntil { left.mode == 4 })
        assertTrue(AppHost.runUntil { (modes.adapter as ControlListAdapter).getSelectedPosition() == 1 })
        val icon = modes.row(1).findViewById<android.widget.ImageView>(R.id.iv_icon).drawable.constantState
        assertEquals(control.getDrawable((modes.adapter as ControlListAdapter).currentList[1].selectedIcon!!)!!.constantState, icon)

        AppHost.runUntil(600) { false }
        click(R.id.ib_plus)
        // Gear starts at 1 here: one plus gives 2, one minus gives 1 again, and a further minus is
        // refused with a toast, so the range runs from 1 to 15.
        assertTrue(AppHost.runUntil { left.gear == 2 && gearLabel() == "Gear 2/15" })
        click(R.id.ib_minus)
        assertTrue(AppHost.runUntil { left.gear == 1 && gearLabel() == "Gear 1/15" })
        click(R.id.ib_minus)
        assertEquals("Already at the lowest gear", toastText())

        // A finger held on + until the picker opens, then lifted, sends no gear.
        val plus = control.findViewById<View>(R.id.ib_plus)
        // Both touch events share this down time, so the later up closes the same gesture started
        // 1 s earlier.
        val down = android.os.SystemClock.uptimeMillis()
        plus.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        AppHost.runUntil(1000) { false }
        plus.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 10f, 10f, 0))
        AppHost.runUntil(600) { false }
        assertEquals(1, left.gear)
        // The picker is found by its fragment tag; choosing 15 and confirming sends gear 15, the
        // upper bound that the next plus runs into.
        val picker = control.supportFragmentManager.findFragmentByTag("gearPickerSheetDialog")!!.requireView()
        pick(picker.findViewById(R.id.timePicker), 15)
        picker.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(AppHost.runUntil { left.gear == 15 && gearLabel() == "Gear 15/15" })
        AppHost.runUntil(600) { false }
        click(R.id.ib_plus)
        assertEquals("Already at the highest gear", toastText())

        // ib_pay toggles between power 1, shown as selected, and power 2, shown as not selected.
        click(R.id.ib_pay)
        assertTrue(AppHost.runUntil { left.power == 1 && control.findViewById<View>(R.id.ib_pay).isSelected })
        AppHost.runUntil(600) { false }
        click(R.id.ib_pay)
        assertTrue(AppHost.runUntil { left.power == 2 && !control.findViewById<View>(R.id.ib_pay).isSelected })
    }

    /**
     * Fills and confirms the record sheet that opens when a running pump goes off, then returns
     * the total time of the single yearly-stats row; callers compare it with the pump's running
     * seconds.
     */
    private fun saveRecordSheet(): Int {
        assertTrue(AppHost.runUntil { control.supportFragmentManager.findFragmentByTag("recordSheetDialog") != null })
        AppHost.runUntil(300) { false }
        val sheet = control.supportFragmentManager.findFragmentByTag("recordSheetDialog")!!.requireView()
        sheet.findViewById<android.widget.EditText>(R.id.et_left).setText("120")
        sheet.findViewById<View>(R.id.tvOk).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertTrue(AppHost.runUntil { runBlocking { MyApp.getInstance().recordDao.getYearlyStats() }.isNotEmpty() })
        return runBlocking { MyApp.getInstance().recordDao.getYearlyStats() }.single().totalTime.toInt()
    }

    @Test
    fun shutdownAsksThenSwitchesThePumpOffAndTheSessionIsRecorded() {
        save(left, DeviceDirection.LEFT, 1)
        openFromHome(left)
        click(R.id.ib_pay)
        assertTrue(AppHost.runUntil { left.power == 1 })
        assertTrue(AppHost.runUntil { left.seconds >= 3 })
        // Shutdown opens a confirmation naming the side; only after it is confirmed must the pump
        // reach power 0 and the record sheet open.
        click(R.id.ib_shutdown)
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("Switch off the left pump?", confirm.findViewById<TextView>(R.id.tv_message_dialog).text.toString())
        confirm.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertTrue(AppHost.runUntil { left.power == 0 })
        // The pump ran for at least 3 seconds, so the recorded total must be at least 3.
        assertTrue(saveRecordSheet() >= 3)
    }

    @Test
    fun aPumpSwitchedOffAfterRunningOpensTheRecordSheet() {
        save(left, DeviceDirection.LEFT, 1)
        openFromHome(left)
        click(R.id.ib_pay)
        assertTrue(AppHost.runUntil { left.seconds >= 2 })
        // Here the pump is switched off on its own side, not from the app; the record sheet must
        // open all the same.
        left.switchOff()
        assertTrue(saveRecordSheet() >= 2)
    }

    @Test
    fun cardsSwitchByTapAndAnEmptySideBindsASavedPumpOfTheSameModel() {
        save(left, DeviceDirection.LEFT, 1)
        // right is saved with DeviceDirection.UNKNOWN and shares the left pump's model name; the
        // test expects it to fill the right card and become current when that card is tapped.
        save(right, DeviceDirection.UNKNOWN, 2)
        openFromHome(left, right)
        card(false).performClick()
        assertTrue(AppHost.runUntil { control.currentDeviceAddress == right.address })
        card(true).performClick()
        assertTrue(AppHost.runUntil { control.currentDeviceAddress == left.address })
    }

    @Test
    fun theAddButtonOfAnEmptySideBindsASavedPumpChosenFromTheList() {
        save(left, DeviceDirection.LEFT, 1)
        save(right, DeviceDirection.UNKNOWN, 2)
        left.advertise()
        right.advertise()
        // MainActivity is set up first, as in openFromHome, but the control screen is then opened
        // directly with only a left address, so the right side has no pump.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        AppHost.runUntil(500) { false }
        control = Robolectric.buildActivity(ControlActivity::class.java, Intent(app, ControlActivity::class.java)
            .putExtra("deviceName", "yyA001").putExtra("deviceAddress", left.address).putExtra("leftDeviceAddress", left.address)).setup().get()
        assertTrue(AppHost.runUntil(8000) { control.deviceViewModel.isDeviceConnected(left.address) })
        AppHost.runUntil(1500) { false }
        card(false).findViewById<View>(R.id.ivAdd).performClick()
        val chooser = ShadowDialog.getLatestDialog()
        chooser.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.ll_main).performClick()
        // rightDeviceAddress is set as soon as the chooser is confirmed; the saved direction and
        // the connection follow later, hence the waits.
        chooser.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals(right.address, control.rightDeviceAddress)
        assertTrue(AppHost.runUntil { saved().single { it.macAddress == right.address }.direction == DeviceDirection.RIGHT })
        assertTrue(AppHost.runUntil(8000) { control.deviceViewModel.isDeviceConnected(right.address) })
    }

    @Test
    fun theHeaderMenuRenamesAndTheCardMenuDeletes() {
        save(left, DeviceDirection.LEFT, 1)
        save(right, DeviceDirection.RIGHT, 2)
        openFromHome(left, right)
        // Header menu row 2 renames the current device; the new name is checked in the database
        // and on whichever card shows that device.
        click(R.id.rl_right_box)
        val menu = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        menu.row(2).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<android.widget.EditText>(R.id.et_input_dialog).setText("Lefty")
        input.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertTrue(AppHost.runUntil { saved().single { it.macAddress == control.currentDeviceAddress }.customName == "Lefty" })
        // card(true) is the left card, so this picks the card holding the current device.
        assertTrue(card(control.currentDeviceAddress == left.address).findViewById<TextView>(R.id.tv_name).text.toString().contains("Lefty"))

        AppHost.runUntil(600) { false }
        card(true).findViewById<View>(R.id.ll_edit).performClick()
        val cardMenu = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        // Card menu row 3 deletes the left card's pump after confirmation, so only the right
        // pump's row may remain.
        cardMenu.row(3).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertTrue(AppHost.runUntil { saved().map { it.macAddress } == listOf(right.address) })
    }


    @Test
    fun theCardMenuSwapsSidesAndTheHeaderMenuOpensHelp() {
        save(left, DeviceDirection.LEFT, 1)
        save(right, DeviceDirection.RIGHT, 2)
        openFromHome(left, right)
        card(true).findViewById<View>(R.id.ll_edit).performClick()
        // Card menu row 0 swaps the sides: the activity's addresses change at once, and both saved
        // directions are rewritten afterwards.
        shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv).row(0).performClick()
        assertEquals(right.address to left.address, control.leftDeviceAddress to control.rightDeviceAddress)
        assertTrue(AppHost.runUntil { saved().associate { it.macAddress to it.direction } ==
            mapOf(left.address to DeviceDirection.RIGHT, right.address to DeviceDirection.LEFT) })

        AppHost.runUntil(600) { false }
        click(R.id.rl_right_box)
        shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv).row(1).performClick()
        assertEquals(com.rentelio.becare.ui.activity.help.HelpActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * Takes only the first emission of the device flow, a snapshot of the table at the time of the
     * call.
     */
    private fun saved() = runBlocking { MyApp.getInstance().deviceDao.getAllDevices().first() }

    @Test
    fun theSelectedTileFollowsItsModeIntoANewListAndATapReportsWhereTheTileIsNow() {
        val taps = mutableListOf<Int>()
        val adapter = ControlListAdapter({ _, position -> taps += position }, { _, _ -> })
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }
        fun mode(cmd: Int) = ControlListItem(cmd, "Mode $cmd", R.mipmap.control_xb, R.mipmap.control_xb_selected)
        adapter.submitList(listOf(mode(1), mode(2)))
        list.row(0)
        // Selection starts on mode 2 at index 1. The new list puts mode 0 first, so mode 2 moves
        // to index 2 and the selection must follow it; a tap on mode 1, now at index 1, must
        // report 1 rather than its old index 0.
        adapter.setSelectedPosition(1)
        adapter.submitList(listOf(mode(0), mode(1), mode(2)))
        assertTrue(AppHost.runUntil { adapter.itemCount == 3 })
        assertEquals(2, adapter.getSelectedPosition())
        list.row(1).findViewById<View>(R.id.fl_main).performClick()
        assertEquals(listOf(1), taps)
    }
}
