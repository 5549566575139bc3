package com.rentelio.becare.data.model.dao

// 返回月份格式: "yyyy-MM"
// 返回月统计数据
data class MonthlyStats(
    val month: String,  // 格式为 yyyy-MM
    val totalTime: Long,  // 总时间（返回 Long 类型）
    val total: Float,  // 总量（吸奶量、泌乳量、毫升数，具体根据实际需求）
    val leftTotal: Float,  // 左侧奶量总和
    val rightTotal: Float,  // 右侧奶量总和
    val count: Int,  // 总吸奶次数
    val leftCount: Int,  // 左侧吸奶次数
    val rightCount: Int  // 右侧吸奶次数
)
