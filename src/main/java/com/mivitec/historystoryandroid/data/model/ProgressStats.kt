package com.mivitec.historystoryandroid.data.model

/**
 * 学习进度统计
 */
data class ProgressStats(
    val totalStories: Int,
    val readStories: Int,
    val masteredStories: Int,
    val studyDays: Int,
    val currentStreak: Int,
    val longestStreak: Int,
    val unlockedAchievements: Int,
    val lastStudyDate: String? = null  // 上一次学习日期
) {
    /**
     * 实时计算已读进度百分比
     */
    val readProgressPercentage: Float
        get() = if (totalStories > 0) (readStories.toFloat() / totalStories) * 100 else 0f
}
