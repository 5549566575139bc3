package com.rentelio.becare.data.model

/**
 * Mode
 */

data class Mode(
    val cmd: Int,
    val name: Int,
    val defaultIcon: Int,
    val selectedIcon: Int
)
