package com.rentelio.becare

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shawnlin.numberpicker.NumberPicker
import org.robolectric.shadows.ShadowToast

/** Lays a list out on a phone-sized area and returns the row at that position. */
fun RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The text of the app's last toast (its own toast layout). */
fun toastText(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()

/** Turns a picker wheel to a value as the user's scroll does, which tells its listener. */
fun pick(wheel: NumberPicker, value: Int) {
    NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
        .apply { isAccessible = true }.invoke(wheel, value, true)
}
