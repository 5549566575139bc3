/*
 * Holds one device model's fixed settings: names, mode and gear lists, the custom-mode step limit,
 * and Android resource ids for home-screen backgrounds, icons and power-level images, most of
 * which have defaults.
 */
package com.rentelio.becare.data

import com.rentelio.becare.R
import com.rentelio.becare.data.model.Mode

/**
 * controlAct is the only var, so it can change after construction, and that changes this data
 * class's equals and hashCode results.
 */
data class ProInfo(
    val name: String,
    val alias: String,
    val aliasDivider: String,
    val helpUrl: String = "",
    val modeList: List<Mode>,
    val gearList: List<Int>,
    val customModeMaxSteps: Int,
    var controlAct: String,
    val showCustom: Boolean,
    val isOneDevice: Boolean = false,
    val homeDefaultBg: Int = R.drawable.item_home_bg_def,
    val homeConnectedBg: Int = R.drawable.item_home_bg,
    val homeDefaultIcon: Int = R.mipmap.icon_item_home_dev_def,
    val homeConnectedIcon: Int = R.mipmap.icon_app_round,
    val isNewProtocol: Boolean = false,
    val powerCount: Int = 3,
    val power0: Int = R.mipmap.power0,
    val power1: Int = R.mipmap.power_3_1,
    val power2: Int = R.mipmap.power_3_2,
    val power3: Int = R.mipmap.power_3_3,
    val power4: Int = R.mipmap.power_4_4,
)
