/*
 * Holds one story's recent-reading summary: title, period, last read time, read count and
 * duration.
 */
package com.mivitec.historystoryandroid.data.model

import java.util.Date

data class RecentReadRecord(
    val storyId: Int,
    val title: String,
    val historicalPeriod: String,
    val lastReadDate: Date,
    val readCount: Int,
    val duration: Long = 0 // 学习时长
)
