package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.data.model.Achievement
import com.mivitec.historystoryandroid.data.model.AchievementCategory
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing
import com.mivitec.historystoryandroid.ui.viewmodel.AchievementStats
import com.mivitec.historystoryandroid.ui.viewmodel.AchievementViewModel

/**
 * 成就徽章页面：统计、分类筛选、已解锁 / 未解锁两组
 */
@Composable
fun AchievementScreen(navController: NavHostController) {
    val viewModel: AchievementViewModel = viewModel()
    val stats = viewModel.getAchievementStats()
    val unlocked = viewModel.groupedAchievements["unlocked"].orEmpty()
    val locked = viewModel.groupedAchievements["locked"].orEmpty()
    // “全部”放在最前
    val categories = listOf(AchievementCategory.ALL) +
        AchievementCategory.entries.filter { it != AchievementCategory.ALL }

    BackTopBarPage(title = Screen.Achievement.label, onBack = { navController.popBackStack() }) {
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = AppSpacing.large.dp, vertical = AppSpacing.medium.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
        ) {
            item(key = "stats") { AchievementStatsCard(stats) }
            item(key = "categories") {
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
                ) {
                    categories.forEach { category ->
                        FilterChip(
                            selected = category == viewModel.selectedCategory,
                            onClick = { viewModel.selectCategory(category) },
                            label = { Text(category.displayName) },
                        )
                    }
                }
            }
            achievementSection("已解锁（${unlocked.size}）", unlocked)
            achievementSection("未解锁（${locked.size}）", locked)
        }
    }
}

private fun LazyListScope.achievementSection(title: String, achievements: List<Achievement>) {
    item(key = title) {
        Text(
            title,
            modifier = Modifier.padding(top = AppSpacing.small.dp),
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
        )
    }
    items(count = achievements.size, key = { achievements[it].id }) { index ->
        AchievementCard(achievements[index])
    }
}

@Composable
private fun AchievementStatsCard(stats: AchievementStats) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(AppCorners.large.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.large.dp),
            horizontalArrangement = Arrangement.SpaceAround,
        ) {
            AchievementStatItem("已解锁", "${stats.unlockedAchievements}/${stats.totalAchievements}")
            AchievementStatItem("完成度", "${stats.unlockPercentage.toInt()}%")
        }
    }
}

@Composable
private fun AchievementStatItem(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            value,
            style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
        )
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onPrimaryContainer)
    }
}

@Composable
private fun AchievementCard(achievement: Achievement) {
    Card(
        // 未解锁的成就淡化显示
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (achievement.isUnlocked) 1f else 0.6f),
        shape = RoundedCornerShape(AppCorners.medium.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = AppSpacing.xxSmall.dp),
    ) {
        Row(
            modifier = Modifier.padding(AppSpacing.large.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(achievement.icon, fontSize = 32.sp)
            Spacer(Modifier.width(AppSpacing.medium.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        achievement.title,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                    )
                    if (achievement.isRecent) {
                        Spacer(Modifier.width(AppSpacing.small.dp))
                        Surface(
                            shape = RoundedCornerShape(AppCorners.small.dp),
                            color = MaterialTheme.colorScheme.error,
                        ) {
                            Text(
                                "最新",
                                modifier = Modifier.padding(horizontal = AppSpacing.small.dp, vertical = AppSpacing.xxSmall.dp),
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onError,
                            )
                        }
                    }
                }
                Text(
                    achievement.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Row(
                    modifier = Modifier.padding(top = AppSpacing.small.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // 进度可能超过目标，进度条最多填满
                    LinearProgressIndicator(
                        progress = { (achievement.progressPercentage / 100f).coerceIn(0f, 1f) },
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(AppSpacing.small.dp))
                    Text(
                        achievement.progressText,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
