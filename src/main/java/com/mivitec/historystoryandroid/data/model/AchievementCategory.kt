/*
 * Lists achievement categories with labels. fromString matches the label, not the enum name, and
 * returns null when nothing matches.
 */
package com.mivitec.historystoryandroid.data.model

/**
 * 成就分类枚举
 */
enum class AchievementCategory(val displayName: String) {
    READING("阅读里程碑"),
    MASTERY("熟悉掌握"),
    STREAK("连续学习"),
    ALL("全部");
    
    companion object {
        fun fromString(value: String): AchievementCategory? {
            return values().find { it.displayName == value }
        }
    }
}
