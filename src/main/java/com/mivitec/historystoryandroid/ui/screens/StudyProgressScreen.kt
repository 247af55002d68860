/*
 * Renders the study progress page as a single three-column lazy grid: full-width sections for the
 * summary stats, a scrollable reading heatmap and the recent reads, then one cell per story that
 * together form the story map. Stats, recent records and heatmap weeks come from the learning
 * progress manager inside remember blocks keyed on its three collected state flows plus a local
 * reset counter, so they recompute whenever progress changes. A shared selectedDay state links
 * heatmap taps to the caption under the heatmap. The overflow menu opens a confirmation dialog
 * whose confirm button wipes all progress, clears the selection and bumps the counter.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.DayData
import com.mivitec.historystoryandroid.data.model.ProgressStats
import com.mivitec.historystoryandroid.data.model.RecentReadRecord
import com.mivitec.historystoryandroid.ui.components.DualRingProgressView
import com.mivitec.historystoryandroid.ui.components.HeatmapItemContentType
import com.mivitec.historystoryandroid.ui.components.HeatmapItemKey
import com.mivitec.historystoryandroid.ui.components.HeatmapNullContentType
import com.mivitec.historystoryandroid.ui.components.HeatmapWeekItem
import com.mivitec.historystoryandroid.ui.components.StoryGridContentType
import com.mivitec.historystoryandroid.ui.components.StoryGridItem
import com.mivitec.historystoryandroid.ui.components.StoryGridItemKey
import com.mivitec.historystoryandroid.ui.components.StoryGridNullContentType
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppColors
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 学习进度页面：统计、双环进度、热力图、最近阅读、典故地图
 */
@Composable
fun StudyProgressScreen(navController: NavHostController) {
    // Both managers are read from the application object; stories is the full list that sizes the
    // story map and gives the stats their total.
    val dataManager = HistoryStoryApplication.dataManager
    val progressManager = HistoryStoryApplication.learningProgressManager
    val stories = dataManager.stories

    // collectAsState with no initial value needs StateFlows, so each value starts from the flow's
    // current state and recomposes on every new emission.
    val learningStats by progressManager.learningStats.collectAsState()
    val readSet by progressManager.readStories.collectAsState()
    val masteredSet by progressManager.masteredStories.collectAsState()

    // The menu and the dialog have separate flags: choosing the menu item closes the menu first
    // and only then opens the dialog.
    var showMenu by remember { mutableStateOf(false) }
    var showResetDialog by remember { mutableStateOf(false) }
    // 重置后即使集合未变也重新计算
    var resetCount by remember { mutableStateOf(0) }

    // getStudyStats receives only the story count, so the keys only decide when it runs again; for
    // example, reading a new story changes readSet and the card updates.
    val stats = remember(learningStats, readSet, masteredSet, resetCount) {
        progressManager.getStudyStats(stories.size)
    }
    // masteredSet is not a key here, so mastering a story with no other change keeps the cached
    // recent list.
    val recentRecords = remember(learningStats, readSet, resetCount) {
        progressManager.getRecentReadRecords(stories)
    }
    // 热力图按周切分，起点是周日
    val weeks = remember(learningStats, readSet, resetCount) {
        // chunked(7) never yields an empty chunk, but the last one can be short: 365 days give 52
        // full weeks plus a one-day week, 53 items in the row.
        progressManager.getHeatmapData().chunked(7)
    }
    // Kept as a plain MutableState rather than a delegated var, so the same object can be handed
    // to HeatmapWeekItem; the caption below reads .value and the reset dialog writes null to it.
    val selectedDay = remember { mutableStateOf<DayData?>(null) }
    // Rebuilt only when weeks changes; the cell size, gap and month-row height are passed in as
    // dp.
    val weekItem = remember(weeks) {
        HeatmapWeekItem(weeks, HEATMAP_CELL_SIZE.dp, HEATMAP_SPACING.dp, HEATMAP_MONTH_ROW_HEIGHT.dp, selectedDay)
    }
    // Remembered per navController so the lambda keeps its identity across recompositions; story
    // 42 navigates to the StoryDetail route followed by /42.
    val onStoryClick = remember(navController) {
        { storyId: Int -> navController.navigate(Screen.StoryDetail.route + "/" + storyId) }
    }
    // Recreated when the story list or either status set changes, so the grid cells see the new
    // read or mastered state.
    val storyGridItem = remember(stories, readSet, masteredSet) {
        StoryGridItem(stories, readSet, masteredSet) { story -> onStoryClick(story.id) }
    }

    // popBackStack on back leaves this screen; the actions slot holds the overflow menu.
    BackTopBarPage(
        title = Screen.StudyProgress.label,
        onBack = { navController.popBackStack() },
        backIcon = StudyProgressScreenSingletons.backIcon,
        actions = {
            Box {
                // The Box anchors the DropdownMenu to the icon button, so the menu opens next to
                // it.
                IconButton(
                    onClick = { showMenu = true },
                    content = StudyProgressScreenSingletons.moreIcon,
                )
                DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                    DropdownMenuItem(
                        text = StudyProgressScreenSingletons.resetDataText,
                        onClick = {
                            showMenu = false
                            showResetDialog = true
                        },
                    )
                }
            }
        },
    ) {
        // weight(1f) gives the grid the height left in the page body; header sections use
        // fullWidthItem so they span all STORY_GRID_COLUMNS, while each story takes one cell.
        LazyVerticalGrid(
            columns = GridCells.Fixed(STORY_GRID_COLUMNS),
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(AppSpacing.large.dp),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
        ) {
            // String keys give each section a stable identity among the story items.
            fullWidthItem("stats") { StatsCard(stats) }

            fullWidthItem("heatmap") {
                SectionCard(title = "学习热力图") {
                    // lastIndex is -1 for an empty heatmap, so coerceAtLeast(0) keeps the start
                    // index valid; with 53 weeks the row opens at index 52, its end. The initial
                    // index applies only when the list state is first created.
                    LazyRow(
                        state = rememberLazyListState(initialFirstVisibleItemIndex = weeks.lastIndex.coerceAtLeast(0)),
                        horizontalArrangement = Arrangement.spacedBy(HEATMAP_SPACING.dp),
                    ) {
                        // Keys are the epoch milliseconds of each week's first day; first() always
                        // finds an element because chunked makes no empty chunks.
                        items(
                            count = weeks.size,
                            key = HeatmapItemKey({ week -> week.first().date.time }, weeks),
                            contentType = HeatmapItemContentType(HeatmapNullContentType, weeks),
                        ) { index -> weekItem(this, index) }
                    }
                    // 选中某天后显示当天阅读数
                    val day = selectedDay.value
                    Text(
                        text = if (day != null) {
                            "${dateFormat.format(day.date)} 阅读 ${day.readCount} 个典故"
                        } else {
                            "点击方块查看当天阅读"
                        },
                        modifier = Modifier.padding(top = AppSpacing.small.dp),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }

            fullWidthItem("recent") {
                SectionCard(title = "最近阅读") {
                    // An empty list shows the placeholder, and the loop after it then adds no
                    // rows.
                    if (recentRecords.isEmpty()) {
                        Text(
                            "暂无阅读记录",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // Each row opens its story through the same onStoryClick route as the grid
                    // cells.
                    recentRecords.forEach { record ->
                        RecentReadRow(record = record, onClick = { onStoryClick(record.storyId) })
                    }
                }
            }

            fullWidthItem("storyMapTitle") {
                Row(
                    modifier = Modifier.padding(top = AppSpacing.small.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
                ) {
                    Text(
                        "典故地图",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    )
                    // The legend colours come from the tag palette, one each for unread, read and
                    // mastered stories.
                    LegendText("未读", AppColors.Tags.DefaultText)
                    LegendText("已读", AppColors.Tags.SuccessText)
                    LegendText("已掌握", AppColors.Tags.HistoricalText)
                }
            }

            // One grid cell per story, keyed by story id through the lambda given to
            // StoryGridItemKey; storyGridItem draws the cell at each index.
            items(
                count = stories.size,
                key = StoryGridItemKey({ story -> story.id }, stories),
                contentType = StoryGridContentType(StoryGridNullContentType, stories),
            ) { index -> storyGridItem(this, index) }
        }
    }

    // Confirm runs in order: resetAllData, then clearing selectedDay so the caption falls back to
    // its prompt, then bumping resetCount so the remembered stats, recent list and weeks recompute
    // even if the flows emit equal values, then closing the dialog. Dismiss and cancel only close
    // it.
    if (showResetDialog) {
        AlertDialog(
            onDismissRequest = { showResetDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        progressManager.resetAllData()
                        selectedDay.value = null
                        resetCount += 1
                        showResetDialog = false
                    },
                    content = StudyProgressScreenSingletons.confirmButtonText,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showResetDialog = false },
                    content = StudyProgressScreenSingletons.cancelButtonText,
                )
            },
            title = StudyProgressScreenSingletons.resetDialogTitle,
            text = StudyProgressScreenSingletons.resetDialogText,
        )
    }
}

/**
 * maxLineSpan is the column count, 3 here, so each section item fills a whole row of the grid.
 */
private fun LazyGridScope.fullWidthItem(key: String, content: @Composable () -> Unit) {
    item(key = key, span = { GridItemSpan(maxLineSpan) }) { content() }
}

@Composable
private fun StatsCard(stats: ProgressStats) {
    val total = stats.totalStories
    // The ratios for the ring fall in 0..1; a zero total yields 0 instead of dividing by zero, and
    // 12 read out of 48 gives 0.25.
    val readProgress = if (total > 0) stats.readStories.toFloat() / total else 0f
    val masteredProgress = if (total > 0) stats.masteredStories.toFloat() / total else 0f
    SectionCard(title = "学习概况") {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(contentAlignment = Alignment.Center) {
                DualRingProgressView(readProgress = readProgress, masteredProgress = masteredProgress)
                // toInt truncates, so 33.9 percent shows as 33%; this label and the ring come from
                // different fields of stats.
                Text(
                    "${stats.readProgressPercentage.toInt()}%",
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                )
            }
            Spacer(Modifier.width(AppSpacing.large.dp))
            Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)) {
                // The read count shows against the total, for example 12/48, while the mastered
                // count shows alone.
                StatItem(label = "已读典故", value = "${stats.readStories}/$total")
                StatItem(label = "已掌握", value = "${stats.masteredStories}")
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppSpacing.medium.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            StatItem(label = "学习天数", value = "${stats.studyDays}")
            StatItem(label = "当前连续", value = "${stats.currentStreak}天")
            StatItem(label = "最长连续", value = "${stats.longestStreak}天")
            StatItem(label = "已解锁成就", value = "${stats.unlockedAchievements}")
        }
        // A null lastStudyDate shows the placeholder after the label.
        Text(
            "上次学习：${stats.lastStudyDate ?: "暂无"}",
            modifier = Modifier.padding(top = AppSpacing.medium.dp),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun StatItem(label: String, value: String) {
    // 数值与标签合并为一个语义节点
    Column(
        modifier = Modifier.semantics(mergeDescendants = true) {},
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(value, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
        Text(
            label,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun SectionCard(title: String, content: @Composable () -> Unit) {
    // Every section shares this full-width rounded card with a bold title above its content.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(AppCorners.large.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.padding(AppSpacing.large.dp)) {
            Text(
                title,
                modifier = Modifier.padding(bottom = AppSpacing.medium.dp),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            )
            content()
        }
    }
}

@Composable
private fun RecentReadRow(record: RecentReadRecord, onClick: () -> Unit) {
    // clickable comes before padding, so the vertical padding is part of the tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = AppSpacing.small.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                record.title,
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
            )
            // The second line joins the period and the last read date, formatted by the shared
            // dateFormat.
            Text(
                "${record.historicalPeriod} · ${dateFormat.format(record.lastReadDate)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Text(
            "阅读 ${record.readCount} 次",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}

@Composable
private fun LegendText(text: String, color: Color) {
    Text(text, style = MaterialTheme.typography.labelSmall, color = color)
}

/**
 * Created once with the default locale and shared by the heatmap caption and the recent rows; the
 * pattern gives a four-digit year, month and day joined by hyphens.
 */
private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

/**
 * Three story cells per row; the heatmap sizes below are in dp, and HEATMAP_SPACING also sets the
 * gap between week columns in the LazyRow.
 */
private const val STORY_GRID_COLUMNS = 3
private const val HEATMAP_CELL_SIZE = 12
private const val HEATMAP_SPACING = 3
private const val HEATMAP_MONTH_ROW_HEIGHT = 16
