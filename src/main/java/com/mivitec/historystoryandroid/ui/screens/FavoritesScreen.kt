/*
 * Renders the user's favorite stories, ordered by the time each one was favorited. FavoritesScreen
 * copies the full story list from the data manager once. It collects the favorite id set and the
 * id-to-timestamp map as state, keeps only stories whose id string is in the set, and sorts them
 * in the direction held in local state. FavoritesTitleBar flips that direction. FavoriteItem draws
 * one card per story, with a remove button that calls back into the favorite manager. EmptyState
 * replaces the list when nothing matches, and FavoriteTag colors the labels on each card.
 */
package com.mivitec.historystoryandroid.ui.screens

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * 收藏页面
 * 
 * 显示用户收藏的历史故事列表，支持正序/逆序排序
 */
@Composable
fun FavoritesScreen(
    navController: NavHostController
) {
    // Both managers are read from HistoryStoryApplication on each recomposition rather than passed
    // in, so this screen works on whatever instances those properties return.
    val dataManager = HistoryStoryApplication.dataManager
    val favoriteManager = HistoryStoryApplication.favoriteManager
    
    // 状态管理 - 使用 State
    val allStories = remember { mutableStateOf<List<Story>>(emptyList()) }
    // false means descending, so the most recently favorited story is shown first. The flag lives
    // in remember, so it resets to descending whenever the screen leaves composition and comes
    // back.
    val isAscending = remember { mutableStateOf(false) } // 默认逆序（最新的在前）
    
    // 监听数据加载
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once per entry into composition, so dataManager.stories is
        // copied into allStories a single time. Later changes to that list are not seen until the
        // screen is composed again.
        if (dataManager.isLoaded) {
            allStories.value = dataManager.stories
        } else {
            // 如果数据未加载，等待加载完成
            while (dataManager.isLoading) {
                // Polls every 100 ms instead of observing the loader. The effect's coroutine is
                // cancelled when the screen leaves composition, which stops this loop with it.
                delay(100)
            }
            // Rechecked because loading can finish without success. It also matters when loading
            // never started: the loop exits at once, isLoaded stays false, and allStories remains
            // empty, so the empty state is shown.
            if (dataManager.isLoaded) {
                allStories.value = dataManager.stories
            }
        }
    }
    
    // 监听收藏变化
    val favoriteIds = favoriteManager.favoriteStories.collectAsState(initial = emptySet())
    // The timestamps are turned into Date values in FavoriteItem, so they are epoch milliseconds.
    // Both flows start from empty values, so the first frame can show the empty state before the
    // real favorites arrive.
    val favoriteDates = favoriteManager.favoriteDates.collectAsState(initial = emptyMap())
    
    // 调试日志
    Log.d("FavoritesScreen", "收藏ID列表: ${favoriteIds.value}")
    
    // 获取收藏的故事
    val favoriteStories = allStories.value.filter { story: Story ->
        val isFavorite = favoriteIds.value.contains(story.id.toString())
        // filter runs on every recomposition, so this log line repeats for each matching story
        // each time the screen redraws.
        if (isFavorite) {
            Log.d("FavoritesScreen", "发现收藏故事: storyId=${story.id}, title=${story.title}")
        }
        isFavorite
    }
    
    // 计算数据是否为空
    val isEmpty = favoriteStories.isEmpty()
    
    // 调试日志
    Log.d("FavoritesScreen", "是否有收藏: ${!isEmpty}, 收藏故事数量: ${favoriteStories.size}")
    
    // 根据排序方式对收藏的故事按收藏时间排序
    val sortedStories = if (isAscending.value) {
        // A story with no recorded date sorts as 0L, so it comes first when ascending and last
        // when descending. Example: dates {"3": 200, "5": 100} with story 7 undated gives 7, 5, 3
        // ascending and 3, 5, 7 descending.
        favoriteStories.sortedBy { story: Story -> 
            favoriteDates.value[story.id.toString()] ?: 0L 
        }
    } else {
        // Both sorts are stable, so stories with equal dates keep the order of
        // dataManager.stories.
        favoriteStories.sortedByDescending { story: Story -> 
            favoriteDates.value[story.id.toString()] ?: 0L 
        }
    }
    
    // 使用 Column 作为顶层容器，确保标题栏和 LazyColumn 在同一层级
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // 带排序切换的标题栏
        FavoritesTitleBar(
            title = "收藏",
            isAscending = isAscending.value,
            onToggleSort = { isAscending.value = !isAscending.value }
        )
        
        // 列表或空状态 - 嵌套在 Column 内部
        if (!isEmpty) {
            // The list exists only when at least one story matches, and rows read sortedStories by
            // index.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                // No key is given to items, so rows are identified by position, not by story id.
                // After a removal, the rows below it shift into the freed slots.
                items(sortedStories.size) { index ->
                    val story = sortedStories[index]
                    // Tapping remove only calls removeFavorite. The card disappears once
                    // favoriteStories emits the smaller set and the filter above runs again.
                    // favoriteDate is null for a story with no stored date, and the card then
                    // omits the date.
                    FavoriteItem(
                        story = story,
                        onItemClick = {
                            navController.navigate(Screen.StoryDetail.route + "/" + story.id)
                        },
                        onRemoveFavorite = {
                            favoriteManager.removeFavorite(story.id.toString())
                        },
                        favoriteDate = favoriteDates.value[story.id.toString()]
                    )
                }
            }
        } else {
            // Shown both when the user has no favorites and when stories never loaded, because
            // favoriteStories is empty in either case. The button navigates to the Discover route.
            EmptyState(
                icon = Icons.Filled.FavoriteBorder,
                title = "暂无收藏",
                description = "您还没有收藏任何历史故事",
                buttonText = "去浏览",
                onButtonClick = {
                    navController.navigate(Screen.Discover.route)
                }
            )
        }
    }
}

/**
 * 收藏页标题栏，带排序切换
 */
@Composable
fun FavoritesTitleBar(
    title: String,
    isAscending: Boolean,
    onToggleSort: () -> Unit
) {
    // SpaceBetween keeps the title at the left edge and the sort button at the right edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = AppSpacing.xLarge.dp, vertical = AppSpacing.large.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.headlineMedium.copy(
                fontWeight = FontWeight.Bold
            )
        )
        
        IconButton(
            onClick = onToggleSort
        ) {
            // The arrow shows the current order (up means ascending). The content description
            // names the order a tap switches to, so the two deliberately disagree.
            Icon(
                imageVector = if (isAscending) Icons.Filled.ArrowUpward else Icons.Filled.ArrowDownward,
                contentDescription = if (isAscending) "切换为逆序" else "切换为正序",
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}

/**
 * 空状态组件
 */
@Composable
fun EmptyState(
    icon: ImageVector,
    title: String,
    description: String,
    buttonText: String,
    onButtonClick: () -> Unit
) {
    // Centers its children both ways in all available space; the caller supplies every icon, text
    // and the click action.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Icon 背景
        Surface(
            modifier = Modifier.size(80.dp),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            // The title doubles as the icon's content description, so accessibility services read
            // the same words as the heading.
            Icon(
                imageVector = icon,
                contentDescription = title,
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        
        // 标题
        Text(
            text = title,
            modifier = Modifier.padding(top = AppSpacing.large.dp),
            style = MaterialTheme.typography.titleLarge.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold
            )
        )
        
        // 描述
        Text(
            text = description,
            modifier = Modifier.padding(top = AppSpacing.small.dp),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        )
        
        // 按钮
        Surface(
            modifier = Modifier
                .padding(top = AppSpacing.xLarge.dp)
                .clip(RoundedCornerShape(AppCorners.small.dp))
                .clickable(onClick = onButtonClick),
            color = MaterialTheme.colorScheme.primary  // 主色
        ) {
            // The button is a clickable Surface. It is clipped before clickable, so the press
            // ripple stays inside the rounded corners.
            Text(
                text = buttonText,
                modifier = Modifier.padding(
                    horizontal = AppSpacing.xLarge.dp,
                    vertical = AppSpacing.medium.dp
                ),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
    }
}

/**
 * 收藏项组件
 */
@Composable
fun FavoriteItem(
    story: Story,
    onItemClick: () -> Unit,
    onRemoveFavorite: () -> Unit,
    favoriteDate: Long?
) {
    // The whole card navigates to the story. The heart IconButton inside handles its own clicks,
    // so tapping it removes the favorite without also opening the story.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.large.dp, vertical = AppSpacing.small.dp)
            .clickable(onClick = onItemClick),
        shape = RoundedCornerShape(AppCorners.medium.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        ),
        elevation = CardDefaults.elevatedCardElevation(
            defaultElevation = AppSpacing.xxSmall.dp
        )
    ) {
        // Stacks the title row, the pinyin, and a summary cut to two lines with an ellipsis. Then
        // comes a row with the tags on the left and the favorite date on the right. The date
        // appears only when favoriteDate is non-null and is formatted as yyyy-MM-dd in the default
        // locale. The weight(1f) on the tag row pushes the date to the right edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.large.dp)
        ) {
            // 第一行：标题 + 取消收藏按钮
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 标题
                Text(
                    text = story.title,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                
                // 取消收藏按钮
                IconButton(
                    onClick = onRemoveFavorite
                ) {
                    // Always the filled heart, because every card on this screen is a favorite.
                    // Tapping it only removes the favorite.
                    Icon(
                        imageVector = Icons.Filled.Favorite,
                        contentDescription = "取消收藏",
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
            
            // 拼音（在标题下方显示）
            Text(
                text = story.pinyin,
                modifier = Modifier.padding(bottom = AppSpacing.xSmall.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            )
            
            // 摘要
            Text(
                text = story.summary,
                modifier = Modifier.padding(bottom = AppSpacing.small.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            
            // 标签和收藏日期（标签在左侧，日期推到右侧）
            Row(
                modifier = Modifier
                    .padding(top = AppSpacing.small.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 标签左侧对齐（使用 weight 确保日期能推到右侧）
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The period tag and its spacer appear only when historicalPeriod is non-null.
                    story.historicalPeriod?.let { period ->
                        FavoriteTag(
                            text = period,
                            type = "period"
                        )
                        Spacer(modifier = Modifier.width(AppSpacing.xSmall.dp))
                    }
                    // Only the first core theme is shown. Nothing appears when coreThemes is null
                    // or empty.
                    story.coreThemes?.firstOrNull()?.let { theme ->
                        FavoriteTag(
                            text = theme,
                            type = "theme"
                        )
                    }
                }
                
                // 收藏日期（自动推到Row的右侧）
                favoriteDate?.let { date ->
                    Text(
                        text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(date)),
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    )
                }
            }
        }
    }
}

/**
 * 收藏项标签组件
 */
@Composable
fun FavoriteTag(
    text: String,
    type: String
) {
    // Matching is exact and case-sensitive. Any type other than "period" or "theme" falls back to
    // surfaceVariant.
    val backgroundColor = when (type) {
        "period" -> MaterialTheme.colorScheme.tertiaryContainer
        "theme" -> MaterialTheme.colorScheme.primaryContainer
        else -> MaterialTheme.colorScheme.surfaceVariant
    }
    // Uses the same three cases as backgroundColor, so each text color is the on-color paired with
    // its container and stays readable.
    val textColor = when (type) {
        "period" -> MaterialTheme.colorScheme.onTertiaryContainer
        "theme" -> MaterialTheme.colorScheme.onPrimaryContainer
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
    
    // The rounded Surface gives the tag its pill-like background, with no border or elevation.
    Surface(
        shape = RoundedCornerShape(AppCorners.medium.dp),
        color = backgroundColor
    ) {
        // Small label text with tight padding keeps two tags and the date on one row in most
        // widths.
        Text(
            text = text,
            modifier = Modifier.padding(
                horizontal = AppSpacing.small.dp,
                vertical = AppSpacing.xSmall.dp
            ),
            style = MaterialTheme.typography.labelSmall.copy(
                color = textColor
            )
        )
    }
}
