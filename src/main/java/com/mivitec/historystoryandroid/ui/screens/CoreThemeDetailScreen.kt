/*
 * Resolves a core theme from a possibly null name, loads that theme's stories from the data
 * manager, and hands both to CategoryStoriesPage. It also passes the messages for a missing theme
 * and for an empty list. Both lookups are remembered, keyed on the name and on the resolved theme.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.CoreTheme
import com.mivitec.historystoryandroid.ui.navigation.Screen

/**
 * 核心主题详情：主题说明和该主题的典故
 */
@Composable
fun CoreThemeDetailScreen(navController: NavHostController, themeName: String?) {
    val theme = remember(themeName) { CoreTheme.fromString(themeName) }
    val stories = remember(theme) {
        theme?.let { HistoryStoryApplication.dataManager.getStoriesByTheme(it) } ?: emptyList()
    }

    CategoryStoriesPage(
        navController = navController,
        title = theme?.displayName ?: Screen.CoreThemeDetail.label,
        notFoundMessage = "未找到该主题",
        stories = stories,
        emptyMessage = "该主题暂无典故",
        infoCard = theme?.let { found ->
            {
                // The info card exists only when a theme was found; otherwise infoCard is null.
                // The count text reads, for example, "共 3 个典故" for three stories.
                CategoryInfoCard(
                    tag = found.getCategory(),
                    heading = null,
                    description = found.description,
                    countText = "共 ${stories.size} 个典故"
                )
            }
        }
    )
}
