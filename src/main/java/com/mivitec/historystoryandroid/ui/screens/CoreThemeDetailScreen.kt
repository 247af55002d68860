package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.CoreTheme
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * 核心主题详情：主题说明和该主题的典故
 */
@Composable
fun CoreThemeDetailScreen(navController: NavHostController, themeName: String?) {
    val theme = remember(themeName) { CoreTheme.fromString(themeName) }
    val stories = remember(theme) {
        theme?.let { HistoryStoryApplication.dataManager.getStoriesByTheme(it) } ?: emptyList()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        CategoryPageTopBar(
            title = theme?.displayName ?: Screen.CoreThemeDetail.label,
            navController = navController
        )

        if (theme == null) {
            CategoryMessage("未找到该主题")
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
                contentPadding = PaddingValues(vertical = AppSpacing.large.dp)
            ) {
                item {
                    CategoryInfoCard(
                        tag = theme.getCategory(),
                        heading = null,
                        description = theme.description,
                        countText = "共 ${stories.size} 个典故"
                    )
                }
                categoryStoryItems(stories, "该主题暂无典故", navController)
            }
        }
    }
}
