package com.rentelio.becare.data.model.dao

/**
 * Field names must match the column aliases in getYearlyStats, because Room maps results by name.
 */
data class YearlyStats(
    val year: String,  // 年份，格式为 yyyy
    val totalTime: Long,  // 总时间（返回 Long 类型）
    val total: Float,  // 总量
    val leftTotal: Float,  // 左侧奶量总和
    val rightTotal: Float,  // 右侧奶量总和
    val count: Int,  // 总吸奶次数
    val leftCount: Int,  // 左侧吸奶次数
    val rightCount: Int  // 右侧吸奶次数
)
