/*
 * Snapshot of reading progress that ProgressManager publishes for the UI.
 */
package com.mivitec.historystoryandroid.data.manager

data class LearningStats(
    val totalStories: Int,
    val readStories: Int,
    val masteredStories: Int,
    val progressPercentage: Float,
    val consecutiveDays: Int
)
