/*
 * Holds achievement counts and the unlocked share as a 0 to 100 percentage.
 */
package com.mivitec.historystoryandroid.ui.viewmodel

data class AchievementStats(
    val totalAchievements: Int,
    val unlockedAchievements: Int,
    val unlockPercentage: Float
)
