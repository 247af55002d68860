package com.mivitec.historystoryandroid.ui.screens

/**
 * 筛选选项数据类
 * 用于存储时间段、可靠性等级和核心主题的筛选条件
 */
data class FilterOptions(
    val historicalPeriod: String,
    val credibilityLevel: String,
    val coreTheme: String
)
