/*
 * Supplies a lazily built, read-only catalog of product settings keyed by device-name prefix, plus
 * a fixed list of duration options. getProInfo matches a device name against the catalog keys by
 * case-insensitive prefix and returns that entry, and getTimesOptions returns the one shared list.
 * Both values are built on first access.
 */
package com.rentelio.becare.data.model

import com.rentelio.becare.R
import com.rentelio.becare.data.ProInfo

/**
 * DeviceInfo
 */

object DeviceInfo {
    private val pro: Map<String, ProInfo> by lazy {
        // Array order sets the order of the modes in the ProInfo list, so the position of a mode
        // does not match its cmd: position 0 holds cmd 3.
        val controlModes = arrayOf(
            Mode(
                3,
                R.string.mode_cuiru,
                R.mipmap.controll_cuiru,
                R.mipmap.controll_cuiru_selected
            ),
            Mode(
                4,
                R.string.mode_lactation,
                R.mipmap.control_lactation,
                R.mipmap.control_lactation_selected
            ),
            Mode(
                1,
                R.string.mode_massage,
                R.mipmap.control_knead,
                R.mipmap.control_knead_selected
            ),
            Mode(
                2,
                R.string.mode_b_express,
                R.mipmap.control_pumpingmilk,
                R.mipmap.control_pumpingmilk_selected
            ),
        )
        // Only one key exists, and the spread operator turns the mode array into a list.
        mapOf(
            "yyA001" to ProInfo(
                "yyA001",
                "DQE-209",
                "/",
                "",
                listOf(*controlModes),
                listOf<Int>(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15),
                4,
                "ControlActivity",
                true,
                false, 0, 0, 0, 0,
                false,
                4,
                R.mipmap.power0,
                R.mipmap.power_4_1,
                R.mipmap.power_4_2,
                R.mipmap.power_4_3
            ),
        )

    }

    private val modeTimesOptions: List<Long> by lazy {
        // Rises by 60 from 60 to 600, then by 300 from 900 to 1800, giving 14 entries.
        listOf<Long>(60,120,180,240,300,360,420,480,540,600,900,1200,1500,1800)
    }

    fun getProInfo(name: String): ProInfo? {
        for (deviceNameKey in pro.keys) {
            // Keys are checked in map order, and the first prefix match wins; "YYA001-X"
            // lowercases to "yya001-x", which starts with "yya001".
            if (name.lowercase().startsWith(deviceNameKey.lowercase())) {
                return pro[deviceNameKey]
            }
        }
        // Also reached for an empty name, because a non-empty key is never a prefix of an empty
        // string.
        return null
    }

    fun getTimesOptions(): List<Long> {
        return modeTimesOptions
    }
}
