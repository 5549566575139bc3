package com.rentelio.becare.data.model.dao

import com.rentelio.becare.data.model.SuckRecord

// 返回日期格式为直接时间戳
// 周数据，传递日期时间戳
data class WeekStats(
    val date: Long,  // 时间戳
    val dateFormat: String,  // 日期字符串
    val totalTime: Long,  // 总时间（返回 Long 类型）
    val total: Float,  // 总量（吸奶量、泌乳量、毫升数，具体根据实际需求）
    val leftTotal: Float,  // 左侧奶量总和
    val rightTotal: Float,  // 右侧奶量总和
    val count: Int,  // 总吸奶次数
    val leftCount: Int,  // 左侧吸奶次数
    val rightCount: Int  // 右侧吸奶次数
){
    /**
     * Left out of equals, hashCode and copy. It stays null until set.
     */
    var list:List<SuckRecord>?=null
}
