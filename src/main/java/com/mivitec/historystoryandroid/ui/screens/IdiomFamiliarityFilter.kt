/*
 * Familiarity filter choices, each carrying a display label; ALL adds no-filter.
 */
package com.mivitec.historystoryandroid.ui.screens

enum class IdiomFamiliarityFilter(val title: String) {
    ALL("全部"),
    REVIEW("复习"),
    UNREAD("未读"),
    FAVORITE("收藏"),
    MASTERED("已掌握")
}
