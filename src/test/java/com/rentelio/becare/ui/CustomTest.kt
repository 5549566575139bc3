/*
 * Tests CustomActivity, the editor for stored step programs of a pump model, under Robolectric.
 * open builds the screen from an intent carrying the model name and both pump addresses, and
 * returns the first CustomFragment's view. side and steps reach the left or right step list on
 * that view, and saveWith adds steps, then saves through the confirm dialog. Results are checked
 * in the views and in the rows stepsDao returns for yyA001, and a reopened screen must show them
 * again. The last test runs a program from ControlActivity and checks the steps each pump
 * receives.
 */
package com.rentelio.becare.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.AppHost
import com.rentelio.becare.MyApp
import com.rentelio.becare.R
import com.rentelio.becare.pick
import com.rentelio.becare.toastText
import com.rentelio.becare.row
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceDirection
import com.rentelio.becare.data.model.StepsData
import com.rentelio.becare.ui.activity.control.ControlActivity
import com.rentelio.becare.ui.activity.control.ControlListAdapter
import com.rentelio.becare.ui.activity.custom.CustomActivity
import com.rentelio.becare.ui.fragment.custom.CustomFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class CustomTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val left = PumpStandIn("00:11:22:33:44:01")
    private val right = PumpStandIn("00:11:22:33:44:02")

    @Before
    fun newProcess() {
        AppHost.newProcess()
        PumpStandIn.bluetoothReady()
    }



    /**
     * stepsDao is later queried by the same deviceName value, yyA001; both pump addresses travel
     * along in the intent.
     */
    private fun customIntent() = Intent(app, CustomActivity::class.java).putExtra("deviceName", "yyA001")
        .putExtra("leftDeviceAddress", left.address).putExtra("rightDeviceAddress", right.address)

    private fun open(intent: Intent): Pair<CustomActivity, View> {
        val activity = Robolectric.buildActivity(CustomActivity::class.java, intent).setup().get()
        // The fragment may not have a view yet when setup returns, so the test waits for one, then
        // idles 300 ms more before touching it.
        assertTrue(AppHost.runUntil { activity.supportFragmentManager.fragments.any { it is CustomFragment && it.view != null } })
        AppHost.runUntil(300) { false }
        return activity to activity.supportFragmentManager.fragments.first { it is CustomFragment }.requireView()
    }

    private fun View.side(isLeft: Boolean) = findViewById<View>(if (isLeft) R.id.leftContent else R.id.rightContent)
    private fun View.steps(isLeft: Boolean) = side(isLeft).findViewById<RecyclerView>(R.id.recyclerView)
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm_dialog).performClick()

    @Test
    fun stepsAreAddedCappedDeletedPickedRenamedSavedAndShownAgain() {
        val (activity, page) = open(customIntent())
        assertFalse(page.findViewById<View>(R.id.clHeader).isShown)
        // Four adds fill the left side; the fifth add below is refused with a toast.
        repeat(4) { page.side(true).findViewById<View>(R.id.addButton).performClick() }
        assertEquals(4, page.steps(true).adapter!!.itemCount)
        AppHost.runUntil(300) { false }
        // Scrolling past the left side's headerLayout must show the sticky header with the left
        // title and without the right one.
        page.findViewById<NestedScrollView>(R.id.nestedScrollView).scrollTo(0, page.side(true).findViewById<View>(R.id.headerLayout).bottom)
        assertTrue(page.findViewById<View>(R.id.clHeader).isShown && page.findViewById<View>(R.id.rowLeftTitle).isShown)
        assertFalse(page.findViewById<View>(R.id.rowRightTitle).isShown)
        page.side(true).findViewById<View>(R.id.addButton).performClick()
        assertEquals("At most 4 steps", toastText())
        // A second tap on a row already being removed does nothing.
        page.steps(true).row(3).findViewById<View>(R.id.ivDel).apply { performClick(); performClick() }
        AppHost.runUntil(500) { false }
        // Only one of the two taps on row 3's delete counts: 4 steps become 3, not 2.
        assertEquals(3, page.steps(true).adapter!!.itemCount)

        page.steps(true).row(0).findViewById<View>(R.id.tvTime).performClick()
        AppHost.runUntil(300) { false }
        val sheet = activity.supportFragmentManager.findFragmentByTag("timePickerSheetDialog")!!.requireView()
        // The time sheet is found by its fragment tag; picking 3 and confirming must show the
        // row's time as 3 min.
        pick(sheet.findViewById(R.id.timePicker), 3)
        sheet.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(AppHost.runUntil { page.steps(true).row(0).findViewById<TextView>(R.id.tvTime).text.toString() == "3 min" })
        page.side(false).findViewById<View>(R.id.addButton).performClick()

        page.findViewById<View>(R.id.llEditName).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_input_dialog).setText("Morning")
        confirm()
        assertEquals("Morning", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        AppHost.runUntil(600) { false }
        page.findViewById<View>(R.id.saveText).performClick()
        confirm()
        // One row is stored per side, not per step: 3 left steps and 1 right step give 2 rows,
        // with directions 0 and 1 and the title entered above.
        assertTrue(AppHost.runUntil { runBlocking { MyApp.getInstance().stepsDao.getSteps("yyA001") }.size == 2 })
        val rows = runBlocking { MyApp.getInstance().stepsDao.getSteps("yyA001") }
        assertEquals(setOf("Morning"), rows.map { it.title }.toSet())
        assertEquals(listOf(0, 1), rows.map { it.direction }.sorted())

        // A fresh screen must read the program back: its tab shows the title, and the two lists
        // hold 3 and 1 steps again.
        val (again, page2) = open(customIntent())
        assertEquals("Morning", again.findViewById<TextView>(R.id.tv_custom1).text.toString())
        assertEquals(3, page2.steps(true).adapter!!.itemCount)
        assertEquals(1, page2.steps(false).adapter!!.itemCount)
    }

    /**
     * Waits until the CustomFragment of the given position has a view; tapping tv_custom1 or
     * tv_custom2 switches between positions 0 and 1.
     */
    private fun CustomActivity.program(position: Int): View {
        assertTrue(AppHost.runUntil { supportFragmentManager.fragments.any { it is CustomFragment && it.positionFragment == position && it.view != null } })
        return supportFragmentManager.fragments.first { it is CustomFragment && it.positionFragment == position }.requireView()
    }

    /**
     * Adds the given number of left steps to those the page already holds, then saves and
     * confirms; with 0 it only saves.
     */
    private fun View.saveWith(steps: Int) {
        repeat(steps) { side(true).findViewById<View>(R.id.addButton).performClick() }
        AppHost.runUntil(600) { false }
        findViewById<View>(R.id.saveText).performClick()
        confirm()
        AppHost.runUntil(600) { false }
    }

    @Test
    fun aStoredProgramIsRenamedInPlaceAndTwoBuiltInNamesKeepTheirOwnSteps() {
        val (activity, first) = open(customIntent())
        first.saveWith(1)
        activity.findViewById<View>(R.id.tv_custom2).performClick()
        val second = activity.program(1)
        second.saveWith(2)
        // A second save on the same program adds to it: 2 steps plus 1 give the 3 expected at the
        // end.
        second.saveWith(1)
        activity.findViewById<View>(R.id.tv_custom1).performClick()
        activity.program(0).findViewById<View>(R.id.llEditName).performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_input_dialog).setText("Evening")
        confirm()
        assertTrue(AppHost.runUntil(600) { activity.findViewById<TextView>(R.id.tv_custom1).text.toString() == "Evening" })
        // The rename is saved with no new steps; program 0 must still hold its single step.
        activity.program(0).saveWith(0)

        val (again, page) = open(customIntent())
        assertEquals("Evening", again.findViewById<TextView>(R.id.tv_custom1).text.toString())
        // Program 0 keeps its 1 step and program 1 its 3, so the two tabs keep separate steps.
        assertEquals(1, page.steps(true).adapter!!.itemCount)
        again.findViewById<View>(R.id.tv_custom2).performClick()
        assertEquals(3, again.program(1).steps(true).adapter!!.itemCount)
    }

    @Test
    fun theScreenIsRebuiltAfterRecreationAndAStoredTimeOutsideTheOptionsCanBeConfirmed() {
        // Seeds a left program whose single step has a time the picker does not list; the screen
        // is then recreated before it is read.
        runBlocking { MyApp.getInstance().stepsDao.insertSteps(StepsData(title = "", name = "yyA001", macAddress = left.address,
            direction = 0, sort = 0, data = """[{"time":150,"funTitle":"","funCmd":1,"gear":3}]""")) }
        val controller = Robolectric.buildActivity(CustomActivity::class.java, customIntent()).setup()
        controller.recreate()
        val activity = controller.get()
        val page = activity.program(0)
        assertTrue(AppHost.runUntil { page.steps(true).adapter!!.itemCount == 1 })
        page.steps(true).row(0).findViewById<View>(R.id.tvTime).performClick()
        AppHost.runUntil(300) { false }
        val sheet = activity.supportFragmentManager.findFragmentByTag("timePickerSheetDialog")!!.requireView()
        // shown is the label the picker opens on; confirming without picking must write exactly
        // that label back to the row.
        val shown = sheet.findViewById<com.shawnlin.numberpicker.NumberPicker>(R.id.timePicker).let { it.displayedValues[it.value - 1] }
        sheet.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(AppHost.runUntil { page.steps(true).row(0).findViewById<TextView>(R.id.tvTime).text.toString() == shown })
    }

    @Test
    fun saveAndRunReturnsTheProgramToTheControlScreenWhichSendsItStepByStep() {
        runBlocking {
            MyApp.getInstance().deviceDao.insertDevice(BreastPumpDevice(name = "yyA001", alias = "DQE-209/01", macAddress = left.address, direction = DeviceDirection.LEFT))
            MyApp.getInstance().deviceDao.insertDevice(BreastPumpDevice(name = "yyA001", alias = "DQE-209/02", macAddress = right.address, direction = DeviceDirection.RIGHT))
        }
        left.advertise()
        right.advertise()
        val controlIntent = Intent(app, ControlActivity::class.java).putExtra("deviceName", "yyA001")
            .putExtra("deviceAddress", left.address).putExtra("leftDeviceAddress", left.address).putExtra("rightDeviceAddress", right.address)
        // The app's start (its main screen) binds the Bluetooth service before the control screen opens.
        Robolectric.buildActivity(com.rentelio.becare.ui.activity.main.MainActivity::class.java).setup()
        AppHost.runUntil(500) { false }
        val control = Robolectric.buildActivity(ControlActivity::class.java, controlIntent).setup().get()
        assertTrue(AppHost.runUntil(8000) { control.deviceViewModel.isDeviceConnected(left.address) && control.deviceViewModel.isDeviceConnected(right.address) })
        AppHost.runUntil(1500) { false }
        val tiles = control.findViewById<RecyclerView>(R.id.recyclerView)
        // The custom-program tile is the last one in the mode list; its edit button starts
        // CustomActivity for a result.
        val customIndex = tiles.adapter!!.itemCount - 1
        tiles.row(customIndex).findViewById<View>(R.id.iv_edit).performClick()
        // The recorded intent is reused to build the editor, because Robolectric does not start
        // it.
        val launched = shadowOf(control).nextStartedActivityForResult

        val (custom, page) = open(launched.intent)
        page.side(true).findViewById<View>(R.id.addButton).performClick()
        page.side(true).findViewById<View>(R.id.addButton).performClick()
        page.side(false).findViewById<View>(R.id.addButton).performClick()
        AppHost.runUntil(600) { false }
        // Run saves the program and finishes the editor; afterwards every stored row for the model
        // must be marked selected.
        page.findViewById<View>(R.id.runText).performClick()
        confirm()
        assertTrue(AppHost.runUntil { custom.isFinishing })
        assertTrue(runBlocking { MyApp.getInstance().stepsDao.getSteps("yyA001") }.all { it.isSelected })

        // The result is handed back by hand; the control screen must then select the custom tile
        // and send the steps, 2 to the left pump and 1 to the right.
        shadowOf(control).receiveResult(launched.intent, Activity.RESULT_OK, shadowOf(custom).resultIntent)
        assertEquals(customIndex, (tiles.adapter as ControlListAdapter).getSelectedPosition())
        assertTrue(AppHost.runUntil(5000) { left.steps.size == 2 && right.steps.size == 1 })
        // The left steps must arrive in order, with first values 3 and then 4.
        assertEquals(listOf(3, 4), left.steps.values.map { it.first })
    }
}
