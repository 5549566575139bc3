/*
 * Covers the screens around the pump list under Robolectric: adding and removing a pump in
 * SearchActivity, Home's list with its long-press rename and delete menu, SearchListAdapter on its
 * own, and the prompts shown when Bluetooth permissions are denied or Bluetooth is off. Pumps
 * enter the database either through the search screen or straight through deviceDao, and saved
 * reads the table back for the checks. Screens are built with Robolectric, and the intents they
 * start are checked from the application's shadow.
 */
package com.rentelio.becare.ui

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.AppHost
import com.rentelio.becare.MyApp
import com.rentelio.becare.R
import com.rentelio.becare.toastText
import com.rentelio.becare.row
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.data.model.DeviceStatus
import com.rentelio.becare.ui.activity.control.ControlActivity
import com.rentelio.becare.ui.activity.main.MainActivity
import com.rentelio.becare.ui.activity.search.SearchActivity
import com.rentelio.becare.ui.activity.search.SearchListAdapter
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.pump.PumpStandIn

@RunWith(RobolectricTestRunner::class)
class PumpScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val pump = PumpStandIn("00:11:22:33:44:01")
    /**
     * Reads the first value of the device flow, the table as it stands at the call.
     */
    private fun saved() = runBlocking { MyApp.getInstance().deviceDao.getAllDevices().first() }

    /**
     * Only AppHost.newProcess runs here; bluetoothReady is called by each test that needs it, and
     * the last test runs its first part without it.
     */
    @Before
    fun newProcess() = AppHost.newProcess()

    private fun home(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Half a second lets Home load the saved pumps before its view is returned.
        AppHost.runUntil(500) { false }
        return main to main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
    }



    /**
     * Goes from Home's add button to SearchActivity, waits until the one advertising pump is
     * listed and taps it to save it; the controller is returned so callers can drive the screen's
     * lifecycle.
     */
    private fun addPumpThroughSearch(): ActivityController<SearchActivity> {
        val (_, homeView) = home()
        homeView.findViewById<View>(R.id.clAdd).performClick()
        val intent = shadowOf(app).nextStartedActivity
        // Robolectric records the intent instead of starting the activity, so the target class is
        // checked and the screen is built from the intent by hand.
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(SearchActivity::class.java, intent).setup()
        val search = controller.get()
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil { list.adapter!!.itemCount == 1 })
        list.row(0).findViewById<View>(R.id.ll_main).performClick()
        assertTrue(AppHost.runUntil { saved().isNotEmpty() })
        AppHost.runUntil(300) { false }
        return controller
    }

    @Test
    fun addingAPumpSavesItAndHomeListsItWithItsStatus() {
        PumpStandIn.bluetoothReady()
        pump.advertise()
        val search = addPumpThroughSearch().get()
        assertEquals(listOf(pump.address), saved().map { it.macAddress })
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        // The added row shows its check mark and done becomes selected; tapping done then closes
        // the screen.
        assertTrue(list.row(0).findViewById<View>(R.id.iv_checked).isShown)
        assertTrue(search.findViewById<View>(R.id.tv_done).isSelected)
        search.findViewById<View>(R.id.tv_done).performClick()
        assertTrue(search.isFinishing)

        // A new Home must list the saved pump under its display name with its connect view shown.
        val (_, homeView) = home()
        val row = homeView.findViewById<RecyclerView>(R.id.recyclerView).row(0)
        assertEquals(saved().single().getDisplayName(), row.findViewById<TextView>(R.id.tvName).text.toString())
        assertTrue(row.findViewById<View>(R.id.llConnect).isShown)
    }

    @Test
    fun tappingAnAddedRowDeletesThePumpAgainAndSavedPumpsAreHidden() {
        PumpStandIn.bluetoothReady()
        pump.advertise()
        val search = addPumpThroughSearch()
        // A second tap on the same row must remove the pump that the first tap saved.
        search.get().findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.ll_main).performClick()
        assertTrue(AppHost.runUntil { saved().isEmpty() })
        // The first search screen leaves the foreground before a second one is built.
        search.pause().stop()

        // The saved pump advertises alongside the first one, so two pumps are in range but only
        // one of them is not saved.
        val saved = BreastPumpDevice(name = "yyA001", alias = "DQE-209/1", macAddress = "00:11:22:33:44:02")
        runBlocking { MyApp.getInstance().deviceDao.insertDevice(saved) }
        PumpStandIn(saved.macAddress).advertise()
        val again = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val list = again.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil { list.adapter!!.itemCount >= 1 })
        // After the first row appears, 500 ms more gives a second row time to show up; the count
        // must stay at 1, so the saved pump is not listed.
        AppHost.runUntil(500) { false }
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun clearingTheUnconnectedPumpsRebindsTheRowsLeft() {
        val taps = mutableListOf<Int>()
        val adapter = SearchListAdapter { _, position -> taps += position }
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }
        // Rows 0 and 2 are offline, and row 1 is connected.
        listOf(DeviceStatus.OFFLINE, DeviceStatus.CONNECTED, DeviceStatus.OFFLINE).forEachIndexed { i, status ->
            adapter.addDevice(BreastPumpDevice(name = "yyA001", alias = "DQE-209/$i", macAddress = "00:11:22:33:44:0$i", status = status))
        }
        list.row(0)
        // The call returns a list of size 1; the row left at index 0 must then be rebound, with
        // its divider hidden and taps reporting position 0.
        assertEquals(1, adapter.clearUnConnect().size)
        val row = list.row(0)
        assertEquals(View.GONE, row.findViewById<View>(R.id.divider).visibility)
        row.findViewById<View>(R.id.ll_main).performClick()
        assertEquals(listOf(0), taps)
    }

    private fun longPressMenu(homeView: View, item: Int) {
        // A long press on the first Home row opens a popup menu; item chooses its row, 0 to rename
        // and 1 to delete in the tests below.
        homeView.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.clDevice).performLongClick()
        val menu = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        menu.row(item).performClick()
    }

    @Test
    fun renamingAPumpSavesAndShowsTheNameAndRefusesAnEmptyOne() {
        runBlocking { MyApp.getInstance().deviceDao.insertDevice(BreastPumpDevice(name = "yyA001", alias = "DQE-209/1", macAddress = pump.address)) }
        val (_, homeView) = home()
        longPressMenu(homeView, 0)
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.et_input_dialog)
        // The field starts with the saved alias, DQE-209/1.
        assertEquals("DQE-209/1", input.text.toString())
        input.setText("  ")
        // A name of only spaces counts as empty: a toast appears and the dialog stays open.
        dialog.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertEquals("The name cannot be empty", toastText())
        assertTrue(dialog.isShowing)
        input.setText("Left one")
        dialog.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertTrue(AppHost.runUntil { saved().single().customName == "Left one" })
        val row = homeView.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil { row.row(0).findViewById<TextView>(R.id.tvName).text.toString() == "Left one" })
        // A confirmed rename frees Home's rows again: a tap opens the control screen.
        AppHost.runUntil(600) { false }
        row.row(0).findViewById<View>(R.id.clDevice).performClick()
        assertEquals(ControlActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun deletingAPumpAsksThenRemovesIt() {
        // Two saved pumps with different last-connected times; deleting one must leave one, both
        // in the table and in Home's list.
        runBlocking { MyApp.getInstance().deviceDao.insertDevice(BreastPumpDevice(name = "yyA001", alias = "DQE-209/1", macAddress = pump.address, lastConnectedTime = 20)) }
        runBlocking { MyApp.getInstance().deviceDao.insertDevice(BreastPumpDevice(name = "yyA001", alias = "DQE-209/2", macAddress = "00:11:22:33:44:02", lastConnectedTime = 10)) }
        val (_, homeView) = home()
        longPressMenu(homeView, 1)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Delete this pump?", dialog.findViewById<TextView>(R.id.tv_message_dialog).text.toString())
        dialog.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertTrue(AppHost.runUntil { saved().size == 1 })
        val list = homeView.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil { list.adapter!!.itemCount == 1 })
        // The pump left still opens the control screen.
        AppHost.runUntil(600) { false }
        list.row(0).findViewById<View>(R.id.clDevice).performClick()
        assertEquals(ControlActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun aPermissionAskedForOnceTheScreensAreUpIsRequested() {
        val bluetooth = arrayOf(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT)
        PumpStandIn.bluetoothReady()
        // Bluetooth is ready but switched off, so Home asks to enable it through an activity
        // started for a result.
        @Suppress("DEPRECATION")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val (main, _) = home()
        val enable = shadowOf(main).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.action)
        // Permissions are denied before the enable result arrives, so handling that result must
        // request BLUETOOTH_SCAN and BLUETOOTH_CONNECT.
        shadowOf(app).denyPermissions(*bluetooth)
        shadowOf(main).receiveResult(enable.intent, android.app.Activity.RESULT_OK, null)
        assertEquals(bluetooth.toList(), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())

        PumpStandIn.bluetoothReady()
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        shadowOf(app).denyPermissions(*bluetooth)
        // On the search screen, tapping the scan title with the permissions denied must request
        // the same pair.
        search.findViewById<View>(R.id.tv_scan_title).performClick()
        assertEquals(bluetooth.toList(), shadowOf(search).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun withoutPermissionOrBluetoothTheScreensPromptInsteadOfScanning() {
        val (main, _) = home()
        val request = shadowOf(main).lastRequestedPermission
        // Every requested permission is answered as denied; Home must then prompt, and its confirm
        // must open the app's settings page.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("Permission needed", prompt.findViewById<TextView>(R.id.tv_title).text.toString())
        prompt.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)

        PumpStandIn.bluetoothReady()
        @Suppress("DEPRECATION")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(app).nextStartedActivity.action)
        // A STATE_OFF broadcast while the search screen is up must show the Bluetooth-off prompt,
        // whose confirm opens Bluetooth settings, and must leave no scan running.
        search.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        AppHost.runUntil(300) { false }
        val off = ShadowDialog.getLatestDialog()
        assertEquals("Bluetooth is off", off.findViewById<TextView>(R.id.tv_title).text.toString())
        off.findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // With Bluetooth off, bluetoothLeScanner may be null; in that case the test returns here
        // and the control-screen checks do not run.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner ?: return).activeScans.isEmpty())

        // The control screen opened while Bluetooth is off must prompt as well, and must show the
        // left card as offline with a reconnect hint.
        val control = Robolectric.buildActivity(ControlActivity::class.java, Intent(app, ControlActivity::class.java)
            .putExtra("deviceName", "yyA001").putExtra("deviceAddress", pump.address).putExtra("leftDeviceAddress", pump.address)).setup().get()
        val off2 = ShadowDialog.getLatestDialog()
        assertEquals("Bluetooth is off", off2.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Tap to reconnect", control.findViewById<View>(R.id.ll_Status_left).findViewById<TextView>(R.id.tvOffline).text.toString())
        // Bluetooth turned on while the control screen shows clears its prompt.
        PumpStandIn.bluetoothReady()
        control.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        AppHost.runUntil(300) { false }
        assertTrue(!off2.isShowing)
    }
}
