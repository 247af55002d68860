/*
 * Lists all core themes grouped by category below a back-navigating top bar. It also defines the
 * group title and the entry card that the character category page reuses. Themes are grouped once.
 * Each group then becomes a header item followed by one card per theme. A card tap navigates to
 * the core theme detail route carrying the theme's display name. CategoryEntryCard wraps EntryCard
 * with a medium corner radius, and with a padded title and description.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.data.model.CoreTheme
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * 核心主题页面：按主题分类分组列出所有主题
 */
@Composable
fun CoreThemePage(navController: NavHostController) {
    // Remembered without a key, so grouping runs once. Categories keep first-seen order, and
    // themes keep their order within each group.
    val groupedThemes = remember { CoreTheme.getAll().groupBy { it.getCategory() } }

    Column(modifier = Modifier.fillMaxSize()) {
        CategoryPageTopBar(title = Screen.CoreTheme.label, navController = navController)

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(AppSpacing.large.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)
        ) {
            // Headers are keyed by category string and cards by theme name. All keys share one
            // list, so a category string must not equal any theme name.
            groupedThemes.forEach { (category, themes) ->
                item(key = category) {
                    CategoryGroupTitle(category)
                }
                // Uses the list-taking items overload, which hands each theme directly to the
                // lambda instead of an index.
                items(themes, key = { it.name }) { theme ->
                    CategoryEntryCard(
                        title = theme.displayName,
                        description = theme.description,
                        onClick = {
                            navController.navigate(Screen.CoreThemeDetail.route + "/" + theme.displayName)
                        }
                    )
                }
            }
        }
    }
}

/**
 * 分组标题
 */
@Composable
internal fun CategoryGroupTitle(title: String) {
    // The top padding is larger than the bottom, so the title sits nearer to the cards it labels
    // than to the group above.
    Text(
        text = title,
        modifier = Modifier.padding(top = AppSpacing.medium.dp, bottom = AppSpacing.xSmall.dp),
        style = MaterialTheme.typography.titleMedium.copy(
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold
        )
    )
}

/**
 * 主题或人物分类的入口卡片
 */
@Composable
internal fun CategoryEntryCard(title: String, description: String, onClick: () -> Unit) {
    // The medium corner radius is passed explicitly, so every entry card uses the same radius.
    EntryCard(onClick = onClick, cornerRadius = AppCorners.medium) {
        Column(modifier = Modifier.padding(AppSpacing.large.dp)) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold
                )
            )
            // Clamped to two lines with an ellipsis, so long theme descriptions and short counts
            // such as "5 位人物" share the same card layout.
            Text(
                text = description,
                modifier = Modifier.padding(top = AppSpacing.xSmall.dp),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                ),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
