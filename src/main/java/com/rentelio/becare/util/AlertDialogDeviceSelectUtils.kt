/*
 * Shows a dialog that lets the user pick one device from a list and reports the pick through
 * callbacks. The object-level fields hold the selection and adapter, so every call to show shares
 * them. A row tap fills the fields, OK passes them to okCompletion, and any dismissal resets them.
 */
package com.rentelio.becare.util

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentelio.becare.MyApp
import com.rentelio.becare.R
import com.rentelio.becare.data.model.BreastPumpDevice
import com.rentelio.becare.ui.activity.search.DeviceSelectAdapter

object AlertDialogDeviceSelectUtils {

    /**
     * Kept in a field so the row-click lambda can call updateSelection on it, and nulled on
     * dismiss.
     */
    private var adapter: DeviceSelectAdapter? = null
    /**
     * Blank means no row has been tapped since the dialog opened, and OK checks only this field.
     */
    private var selectedMacAddress = ""
    private var selectedDeviceId = ""
    private var selectedDeviceName = ""

    fun show(context: Context, data: List<BreastPumpDevice>, addCompletion: (() -> Unit)?, okCompletion: ((id: String, macAddress: String, name: String) -> Unit)?): AlertDialog {
        val alertDialog = AlertDialog.Builder(context, R.style.CustomDialog).create()
        // Shown before the custom view below is put into its window.
        alertDialog.show()

        val view = View.inflate(context, R.layout.alert_dialog_device_sel, null)
        val tvAdd = view.findViewById<TextView>(R.id.tv_add)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val vBg = view.findViewById<View>(R.id.v_bg)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        vBg.setOnClickListener {
            alertDialog.dismiss()
        }

        ivClose.setOnClickListener {
            alertDialog.dismiss()
        }

        tvAdd.setOnClickListener {
            alertDialog.dismiss()
            // The dialog closes before addCompletion runs, so the callback never sees this dialog
            // open.
            addCompletion?.invoke()
        }

        tvOk.setOnClickListener {
            // With no row tapped, a toast asks for a choice and the dialog stays open.
            if (selectedMacAddress.isBlank()) {
                ToastUtils.showCustomToast(MyApp.getInstance().applicationContext.getString(R.string.device_sel_tip))
            } else {
                alertDialog.dismiss()
                okCompletion?.invoke(selectedDeviceId, selectedMacAddress, selectedDeviceName)
            }
        }

        // Runs however the dialog closes, whether by background, close icon, add or OK, so the
        // next show starts with no selection.
        alertDialog.setOnDismissListener {
            adapter = null
            selectedMacAddress = ""
            selectedDeviceId = ""
            selectedDeviceName = ""
        }

        alertDialog.window?.setContentView(view)

        //点击列表
        adapter = DeviceSelectAdapter { device, pos ->
            Log.i("AlertDialogDeviceSelectUtils", "initRecyclerView: 点击：${device.name}")
            selectedMacAddress = device.macAddress
            selectedDeviceId = device.id
            // The name reported to okCompletion is the alias, while the log line above prints
            // device.name.
            selectedDeviceName = device.alias
            // Marks the tapped position as the selected row in the list.
            adapter?.updateSelection(pos)
        }
        //设置layoutManager
        recyclerView.layoutManager = LinearLayoutManager(context)
        //设置Adapter
        recyclerView.adapter = adapter
        //设置动画
        val itemAnimator = DefaultItemAnimator()
        itemAnimator.addDuration = 300
        itemAnimator.removeDuration = 300
        recyclerView.itemAnimator = itemAnimator

        // Rows are supplied only after the adapter is attached to the list.
        adapter?.setupData(data)

        return alertDialog
    }
}
