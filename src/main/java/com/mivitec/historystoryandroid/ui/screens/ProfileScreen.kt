/*
 * Builds the profile tab: a title bar above a scrolling list of three entry cards that open the
 * study-progress, achievement and ancient-favorites screens. The read-story set from the learning
 * progress manager is observed as state, so the first card's count updates whenever that set
 * changes. Each ProfileItem carries its own click lambda, and ProfileItemRow only lays out the
 * item's fields, leaving navigation to the lambda built here.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * 我的页面：学习进度、成就徽章、古诗文收藏夹的入口
 */
@Composable
fun ProfileScreen(navController: NavHostController) {
    // collectAsState subscribes while this composable is in the composition; a new set value
    // triggers recomposition and a rebuilt item list.
    val readStories by HistoryStoryApplication.learningProgressManager.readStories.collectAsState()

    // Rebuilt on every recomposition, so trailingText always reads the current readStories.size;
    // e.g. a set of 5 ids shows 已读 5 篇. Only the first item sets trailingText, so the other two
    // rows show no count.
    val profileItems = listOf(
        ProfileItem(
            icon = "📊",
            title = Screen.StudyProgress.label,
            subtitle = "阅读统计与学习记录",
            trailingText = "已读 ${readStories.size} 篇",
            onClick = { navController.navigate(Screen.StudyProgress.route) }
        ),
        ProfileItem(
            icon = "🏆",
            title = Screen.Achievement.label,
            subtitle = "查看解锁的成就",
            onClick = { navController.navigate(Screen.Achievement.route) }
        ),
        ProfileItem(
            icon = "📜",
            title = Screen.AncientFavorites.label,
            subtitle = "收藏的诗词与文章",
            onClick = { navController.navigate(Screen.AncientFavorites.route) }
        )
    )

    Column(modifier = Modifier.fillMaxSize()) {
        // 统一标题栏
        TabTitleBar("我的")

        // contentPadding sits inside the scroll area, so the first and last cards keep the large
        // gap from the edges while scrolling.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(AppSpacing.large.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp)
        ) {
            // No keys are given, so items are identified by position, which is enough for this
            // fixed three-element list.
            items(profileItems) { item ->
                ProfileItemRow(item)
            }
        }
    }
}

@Composable
private fun ProfileItemRow(item: ProfileItem) {
    // The whole card is the click target, taking the item's onClick; the row's contents have no
    // handlers of their own.
    EntryCard(onClick = item.onClick, cornerRadius = AppCorners.medium) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.large.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = item.icon, fontSize = 24.sp)
            Spacer(Modifier.width(AppSpacing.medium.dp))
            // weight(1f) gives the text column all width left after the icon, spacer, trailing
            // text and arrow, pushing those last two to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                // A null subtitle draws nothing rather than an empty line.
                item.subtitle?.let { subtitle ->
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    )
                }
            }
            item.trailingText?.let { trailing ->
                Text(
                    text = trailing,
                    style = MaterialTheme.typography.labelMedium.copy(
                        color = MaterialTheme.colorScheme.primary
                    )
                )
            }
            // Decorative chevron with no content description; the card's click carries the action.
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
