package com.rentelio.becare.ui.fragment.custom

import android.content.Context
import android.util.Log

/**
 * Logs what the user did with a custom program: the action, and the name it had before where one is given.
 */
internal fun recordLog(mContext: Context?, log: String, s: String = "") {
    Log.i("###!!!CustomFragment", if (s.isEmpty()) log else "$s -> $log")
}
