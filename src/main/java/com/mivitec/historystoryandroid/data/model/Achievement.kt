/*
 * Holds one achievement's state, where progressPercentage and progressText are recomputed from
 * currentProgress and targetCount on every read.
 */
package com.mivitec.historystoryandroid.data.model

import java.util.Date

/**
 * 成就数据模型
 */
data class Achievement(
    val id: String,
    val title: String,
    val description: String,
    val icon: String,
    val category: AchievementCategory,
    val isUnlocked: Boolean,
    val currentProgress: Int,
    val targetCount: Int,
    val unlockDate: Date? = null,
    val isRecent: Boolean = false
) {
    /**
     * 计算进度百分比
     */
    val progressPercentage: Float
        get() = if (targetCount > 0) {
            (currentProgress.toFloat() / targetCount.toFloat()) * 100f
        } else {
            // A zero or negative target gives 0 instead of dividing. Otherwise 3 of 20 gives 15,
            // and progress beyond the target gives more than 100.
            0f
        }
    
    /**
     * 获取进度文本
     */
    val progressText: String
        get() = "$currentProgress/$targetCount"
}
