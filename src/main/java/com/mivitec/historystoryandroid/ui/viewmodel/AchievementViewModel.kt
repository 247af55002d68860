/*
 * Keeps a private working copy of all achievements and exposes Compose state for the selected
 * category, the filtered list and its grouping. At construction it sets each achievement's
 * progress from study statistics. Each public change rewrites the working list or the category and
 * then refilters, so the displayed and grouped values follow both. getAchievementStats counts the
 * whole list regardless of the filter.
 */
package com.mivitec.historystoryandroid.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.Achievement
import com.mivitec.historystoryandroid.data.model.AchievementCategory
import com.mivitec.historystoryandroid.data.model.AchievementManager

/**
 * 成就 ViewModel，管理成就状态和过滤
 */
class AchievementViewModel : ViewModel() {
    
    // 当前选择的分类
    var selectedCategory by mutableStateOf(AchievementCategory.ALL)
        private set
    
    // 所有成就列表
    private val allAchievements = mutableListOf<Achievement>().apply {
        addAll(AchievementManager.getAllAchievements())
    }
    
    // 当前显示的成就列表
    var displayedAchievements by mutableStateOf<List<Achievement>>(allAchievements.toList())
        private set
    
    // 分组后的成就列表
    var groupedAchievements by mutableStateOf<Map<String, List<Achievement>>>(
        AchievementManager.groupAchievements(displayedAchievements)
    )
        private set
    
    init {
        // 初始化时加载用户进度
        loadUserProgress()
    }
    
    /**
     * 加载用户进度：阅读、掌握、连续学习天数取自 ProgressManager
     */
    private fun loadUserProgress() {
        // 成就只看各自的 targetCount，与典故总数无关
        val stats = HistoryStoryApplication.learningProgressManager.getStudyStats(0)
        // Iterates a copy so the loop does not walk the list that updateAchievementProgress
        // rewrites on each call.
        allAchievements.toList().forEach { achievement ->
            val progress = when (achievement.category) {
                AchievementCategory.READING -> stats.readStories
                AchievementCategory.MASTERY -> stats.masteredStories
                AchievementCategory.STREAK -> stats.longestStreak
                // ALL is a filter value, not a progress source, so such entries keep their initial
                // progress.
                AchievementCategory.ALL -> return@forEach
            }
            updateAchievementProgress(achievement.id, progress)
        }
    }
    
    /**
     * 更新成就进度
     */
    fun updateAchievementProgress(achievementId: String, currentProgress: Int) {
        allAchievements.replaceAll { achievement ->
            if (achievement.id == achievementId) {
                achievement.copy(
                    currentProgress = currentProgress,
                    isUnlocked = currentProgress >= achievement.targetCount,
                    isRecent = false
                )
            } else {
                achievement
            }
        }
        updateDisplayedAchievements()
    }
    
    /**
     * 标记最近解锁的成就
     */
    fun markRecentAchievement(achievementId: String) {
        // Every entry whose id differs is cleared, so only matching entries stay recent; a later
        // updateAchievementProgress for that id clears the flag again.
        allAchievements.replaceAll { achievement ->
            if (achievement.id == achievementId) {
                achievement.copy(isRecent = true)
            } else {
                achievement.copy(isRecent = false)
            }
        }
        updateDisplayedAchievements()
    }
    
    /**
     * 选择分类
     */
    fun selectCategory(category: AchievementCategory) {
        selectedCategory = category
        updateDisplayedAchievements()
    }
    
    /**
     * 更新显示的成就列表
     */
    private fun updateDisplayedAchievements() {
        // Filters the full list rather than the previous display, so switching back to a wider
        // category restores hidden entries.
        val filtered = AchievementManager.filterAchievements(allAchievements, selectedCategory)
        displayedAchievements = filtered
        groupedAchievements = AchievementManager.groupAchievements(filtered)
    }
    
    /**
     * 获取成就统计信息
     */
    fun getAchievementStats(): AchievementStats {
        val total = allAchievements.size
        val unlocked = allAchievements.count { it.isUnlocked }
        // For example, 3 of 12 unlocked gives 25.0; an empty list yields 0 instead of dividing by
        // zero.
        val percentage = if (total > 0) (unlocked.toFloat() / total) * 100 else 0f
        
        return AchievementStats(
            totalAchievements = total,
            unlockedAchievements = unlocked,
            unlockPercentage = percentage
        )
    }
}
