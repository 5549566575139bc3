package com.rentelio.becare.data.model.dao

import com.rentelio.becare.data.model.SuckRecord

// 返回日期格式: "yyyy-MM-dd"
// 返回当日统计信息
data class DailyStats(
    val date: String, // 格式为 yyyy-MM-dd
    val totalTime: Long,  // 总时间（返回 Long 类型）
    val total: Float,  // 总量（吸奶量、泌乳量、毫升数，具体根据实际需求）
    val leftTotal: Float,  // 左侧奶量总和
    val rightTotal: Float,  // 右侧奶量总和
    val count: Int,  // 总吸奶次数
    val leftCount: Int,  // 左侧吸奶次数
    val rightCount: Int // 右侧吸奶次数
){
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and copy. No query
     * selects it, so it stays null until the caller sets it.
     */
    var list:List<SuckRecord>?=null
}
