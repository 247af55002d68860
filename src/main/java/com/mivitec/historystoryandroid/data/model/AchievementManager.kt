/*
 * Builds a fixed catalogue of achievements and provides helpers to filter it by category and split
 * it by unlocked state. getAllAchievements joins the lists from three private builders, and every
 * entry starts locked with zero progress and no unlock date. The object holds no state, so every
 * call builds new Achievement instances and lists. filterAchievements and groupAchievements take
 * any list, not just this catalogue, and they only read the category and isUnlocked fields.
 */
package com.mivitec.historystoryandroid.data.model

/**
 * 成就管理器
 */
object AchievementManager {
    
    /**
     * 获取默认成就列表
     */
    fun getAllAchievements(): List<Achievement> {
        // The order is reading, then mastery, then streak, each rising by target. That makes 19
        // entries (6 + 6 + 7), and each id has the form prefix_target.
        return readingAchievements() + masteryAchievements() + streakAchievements()
    }
    
    /**
     * 阅读里程碑成就
     */
    private fun readingAchievements(): List<Achievement> {
        // Reading tiers sit at 5, 20, 50, 100, 500 and 1000. All of them share the same icon,
        // start at zero progress, and leave isRecent false.
        return listOf(
            Achievement(
                id = "reading_5",
                title = "初学者",
                description = "阅读5个故事",
                icon = "📚",
                category = AchievementCategory.READING,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 5
            ),
            Achievement(
                id = "reading_20",
                title = "进步中",
                description = "阅读20个故事",
                icon = "📚",
                category = AchievementCategory.READING,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 20
            ),
            Achievement(
                id = "reading_50",
                title = "博学者",
                description = "阅读50个故事",
                icon = "📚",
                category = AchievementCategory.READING,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 50
            ),
            Achievement(
                id = "reading_100",
                title = "大师",
                description = "阅读100个故事",
                icon = "📚",
                category = AchievementCategory.READING,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 100
            ),
            Achievement(
                id = "reading_500",
                title = "学者",
                description = "阅读500个故事",
                icon = "📚",
                category = AchievementCategory.READING,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 500
            ),
            Achievement(
                id = "reading_1000",
                title = "博士",
                description = "阅读1000个故事",
                icon = "📚",
                category = AchievementCategory.READING,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 1000
            )
        )
    }
    
    /**
     * 熟悉掌握成就
     */
    private fun masteryAchievements(): List<Achievement> {
        // Mastery uses the same thresholds as reading, so a target value alone cannot tell the
        // groups apart. The id prefix or the category does that, for example reading_50 versus
        // mastery_50.
        return listOf(
            Achievement(
                id = "mastery_5",
                title = "初步掌握",
                description = "熟悉掌握5个典故",
                icon = "⭐",
                category = AchievementCategory.MASTERY,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 5
            ),
            Achievement(
                id = "mastery_20",
                title = "渐入佳境",
                description = "熟悉掌握20个典故",
                icon = "⭐",
                category = AchievementCategory.MASTERY,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 20
            ),
            Achievement(
                id = "mastery_50",
                title = "融会贯通",
                description = "熟悉掌握50个典故",
                icon = "⭐",
                category = AchievementCategory.MASTERY,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 50
            ),
            Achievement(
                id = "mastery_100",
                title = "典故专家",
                description = "熟悉掌握100个典故",
                icon = "⭐",
                category = AchievementCategory.MASTERY,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 100
            ),
            Achievement(
                id = "mastery_500",
                title = "典故大师",
                description = "熟悉掌握500个典故",
                icon = "⭐",
                category = AchievementCategory.MASTERY,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 500
            ),
            Achievement(
                id = "mastery_1000",
                title = "典故宗师",
                description = "熟悉掌握1000个典故",
                icon = "⭐",
                category = AchievementCategory.MASTERY,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 1000
            )
        )
    }
    
    /**
     * 连续学习成就
     */
    private fun streakAchievements(): List<Achievement> {
        // Streak targets run from 3 to 365 and give seven tiers, one more than either of the other
        // groups.
        return listOf(
            Achievement(
                id = "streak_3",
                title = "初心者",
                description = "连续学习3天",
                icon = "🔥",
                category = AchievementCategory.STREAK,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 3
            ),
            Achievement(
                id = "streak_7",
                title = "坚持者",
                description = "连续学习7天",
                icon = "🔥",
                category = AchievementCategory.STREAK,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 7
            ),
            Achievement(
                id = "streak_14",
                title = "恒心者",
                description = "连续学习14天",
                icon = "🔥",
                category = AchievementCategory.STREAK,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 14
            ),
            Achievement(
                id = "streak_30",
                title = "毅力者",
                description = "连续学习30天",
                icon = "🔥",
                category = AchievementCategory.STREAK,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 30
            ),
            Achievement(
                id = "streak_90",
                title = "勤学者",
                description = "连续学习90天",
                icon = "🔥",
                category = AchievementCategory.STREAK,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 90
            ),
            Achievement(
                id = "streak_180",
                title = "苦学者",
                description = "连续学习180天",
                icon = "🔥",
                category = AchievementCategory.STREAK,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 180
            ),
            Achievement(
                id = "streak_365",
                title = "学习达人",
                description = "连续学习365天",
                icon = "🔥",
                category = AchievementCategory.STREAK,
                isUnlocked = false,
                currentProgress = 0,
                targetCount = 365
            )
        )
    }
    
    /**
     * 筛选成就列表
     */
    fun filterAchievements(achievements: List<Achievement>, category: AchievementCategory): List<Achievement> {
        // No built-in entry carries ALL, so it has to be handled here. Filtering on it by equality
        // would return an empty list.
        return if (category == AchievementCategory.ALL) {
            // The input list itself is returned, not a filtered copy.
            achievements
        } else {
            // Input order is kept. For example, STREAK over the full catalogue gives its last
            // seven entries, streak_3 through streak_365.
            achievements.filter { it.category == category }
        }
    }
    
    /**
     * 按解锁状态分组成就列表
     */
    fun groupAchievements(achievements: List<Achievement>): Map<String, List<Achievement>> {
        // Two passes split the list on complementary conditions, so each entry lands in exactly
        // one group and keeps its relative order. For example, 19 entries with 2 unlocked give
        // groups of 2 and 17.
        val unlocked = achievements.filter { it.isUnlocked }
        val locked = achievements.filter { !it.isUnlocked }
        // Both keys are always present. An empty input gives two empty lists under "unlocked" and
        // "locked", not a missing key.
        return mapOf(
            "unlocked" to unlocked,
            "locked" to locked
        )
    }
}
