package com.rentelio.becare.ui.activity.help

/**
 * 帮助信息的bean
 * @property id Int 标识
 * @property title String 标题
 */
data class HelpBean(
    val id: Int,
    val title: String
)
