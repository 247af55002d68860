package com.mivitec.historystoryandroid.data.model

/**
 * 时间段信息
 */
data class PeriodInfo(
    val startYear: Int?,
    val endYear: Int?,
    val description: String
)
