/*
 * Builds the home tab as a three-column lazy grid: a full-width daily-story card, then titled
 * sections of category, shortcut and feature cards. HomeScreen owns the state. It waits for the
 * shared data manager to finish loading, asks DailyStoryManager for today's story, and keeps that
 * story in a remembered state that TodayStoryCard reads and its refresh button replaces. Every
 * tile goes through CategoryCard and EntryCard, which hand the item's type string to a click
 * callback. The category and feature sections treat that string as a navigation route, while the
 * shortcut section ignores it and switches bottom tabs by position.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.manager.DailyStoryManager
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing
import kotlinx.coroutines.delay

/**
 * 分类列表：每个分类一张卡片，点击后按分类类型导航。
 */
fun LazyGridScope.storyCategoryItems(
    storyCategories: List<CategoryItem>,
    navController: NavHostController
) {
    // Adds one grid cell per category, so each category card takes one of the three columns.
    items(storyCategories) { category ->
        val onCategoryClicked = remember(navController) {
            { categoryType: String ->
                when (categoryType) {
                    // Only these three routes navigate; a type string matching none of them does
                    // nothing on click.
                    Screen.CoreTheme.route -> navController.navigate(Screen.CoreTheme.route)
                    Screen.Character.route -> navController.navigate(Screen.Character.route)
                    Screen.HistoricalPeriod.route -> navController.navigate(Screen.HistoricalPeriod.route)
                }
                // Ending with Unit keeps the when a statement, so it needs no else branch and the
                // lambda's type stays (String) -> Unit.
                Unit
            }
        }
        CategoryCard(category, onCategoryClicked)
    }
}

/**
 * 分类卡片的内容；type 是点击时传出的分类类型（也是目标路由）。
 */
data class CategoryItem(
    val title: String,
    val description: String,
    val emoji: String,
    val type: String
)

@Composable
fun CategoryCard(category: CategoryItem, onClick: (String) -> Unit) {
    /**
     * The card passes its own type to onClick, so callers receive the route string without
     * capturing the item themselves.
     */
    EntryCard(onClick = { onClick(category.type) }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.medium.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Emoji, title and description are stacked and centered; the title and description are
            // each capped at one line, and only the description is ellipsized.
            Text(text = category.emoji, fontSize = 28.sp)
            Text(
                text = category.title,
                modifier = Modifier.padding(top = AppSpacing.small.dp),
                style = MaterialTheme.typography.titleSmall.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold
                ),
                maxLines = 1
            )
            Text(
                text = category.description,
                modifier = Modifier.padding(top = AppSpacing.xSmall.dp),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * 可点击的入口卡片：表面变体色、轻微阴影，占满宽度
 */
@Composable
internal fun EntryCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    cornerRadius: Int = AppCorners.large,
    content: @Composable ColumnScope.() -> Unit
) {
    // The caller's modifier is applied first, then full width and the click handler, so the whole
    // card surface is the tap target.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(cornerRadius.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        ),
        elevation = CardDefaults.elevatedCardElevation(
            defaultElevation = AppSpacing.xxSmall.dp
        ),
        content = content
    )
}

/**
 * 标签页的统一标题栏
 */
@Composable
internal fun TabTitleBar(title: String) {
    // Full-width row on the surface color; the title is vertically centered inside the padded bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = AppSpacing.xLarge.dp, vertical = AppSpacing.large.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.headlineMedium.copy(
                fontWeight = FontWeight.Bold
            )
        )
    }
}

@Composable
fun HomeScreen(
    navController: NavHostController,
    onTabSelected: (Int) -> Unit
) {
    val context = LocalContext.current
    val dataManager = HistoryStoryApplication.dataManager
    // Built from the application context; remember keeps the same instance across recompositions.
    val dailyStoryManager = remember { DailyStoryManager(context.applicationContext) }
    // Stays null until loading succeeds; while it is null, TodayStoryCard shows its loading hint
    // and ignores card taps.
    val todayStory = remember { mutableStateOf<Story?>(null) }

    // 等待故事加载完成后取今日推荐，方式与发现页相同
    LaunchedEffect(Unit) {
        // With key Unit, this effect runs once when HomeScreen enters composition. If stories are
        // not loaded yet, it polls every 100 ms while a load is in progress. If loading is neither
        // done nor running, it skips the wait entirely.
        if (!dataManager.isLoaded) {
            while (dataManager.isLoading) {
                delay(100)
            }
        }
        // This is checked again because the loop also ends when loading stops without success; in
        // that case todayStory stays null.
        if (dataManager.isLoaded) {
            todayStory.value = dailyStoryManager.getTodayStory(dataManager.stories)
        }
    }

    // Each item's type is its route, which is the value storyCategoryItems matches when the card
    // is clicked.
    val storyCategories = remember {
        listOf(
            CategoryItem(Screen.CoreTheme.label, "按主题品读", "💡", Screen.CoreTheme.route),
            CategoryItem(Screen.Character.label, "按身份浏览", "👤", Screen.Character.route),
            CategoryItem(Screen.HistoricalPeriod.label, "按朝代查找", "🏛", Screen.HistoricalPeriod.route)
        )
    }
    // 顺序对应底部导航的标签 1、2、3
    val shortcuts = remember {
        listOf(
            CategoryItem("发现更多", "浏览全部典故", "🔍", Screen.Discover.route),
            CategoryItem("我的收藏", "收藏的典故", "🔖", Screen.Favorites.route),
            CategoryItem("个人中心", "进度与成就", "🙂", Screen.Profile.route)
        )
    }
    // 标题即路由的 Screen 名称
    val featureEntries = remember {
        // Six entries fill exactly two rows of the three-column grid.
        listOf(
            CategoryItem(Screen.Xiehouyu.label, "妙语双关", "😄", Screen.Xiehouyu.route),
            CategoryItem(Screen.DynastyMedia.label, "朝代影视", "🎬", Screen.DynastyMedia.route),
            CategoryItem(Screen.Idiom.label, "释义出处", "📚", Screen.Idiom.route),
            CategoryItem(Screen.IdiomRecite.label, "分级背诵", "✍", Screen.IdiomRecite.route),
            CategoryItem(Screen.Dictionary.label, "汉字词语", "📖", Screen.Dictionary.route),
            CategoryItem(Screen.AncientLiterature.label, "诗词美文", "📜", Screen.AncientLiterature.route)
        )
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // 统一标题栏
        TabTitleBar("历史典故")

        // The grid has three fixed columns. Items declared with GridItemSpan(maxLineSpan) take a
        // whole row, which is how the daily card and section titles sit above their cards.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(AppSpacing.large.dp),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp)
        ) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                TodayStoryCard(
                    story = todayStory.value,
                    onStoryClick = { story ->
                        navController.navigate(Screen.StoryDetail.route + "/${story.id}")
                    },
                    onRefresh = {
                        dailyStoryManager.refreshTodayStory(dataManager.stories)?.let {
                            // A null result from refreshTodayStory leaves the currently shown
                            // story unchanged.
                            todayStory.value = it
                        }
                    }
                )
            }

            item(span = { GridItemSpan(maxLineSpan) }) {
                HomeSectionTitle("典故分类")
            }
            // The three category cells fill exactly one row below their section title.
            storyCategoryItems(storyCategories, navController)

            item(span = { GridItemSpan(maxLineSpan) }) {
                HomeSectionTitle("快捷入口")
            }
            // Position decides the tab: index i selects tab i + 1. For example, the favorites
            // shortcut at index 1 calls onTabSelected(2). The route string passed to the click
            // lambda is ignored.
            itemsIndexed(shortcuts) { index, shortcut ->
                CategoryCard(shortcut) { onTabSelected(index + 1) }
            }

            item(span = { GridItemSpan(maxLineSpan) }) {
                HomeSectionTitle("更多功能")
            }
            // Here the card's type string is used directly as the navigation destination.
            items(featureEntries) { entry ->
                CategoryCard(entry) { route -> navController.navigate(route) }
            }
        }
    }
}

/**
 * 今日推荐卡片；故事未加载时显示提示
 */
@Composable
private fun TodayStoryCard(
    story: Story?,
    onStoryClick: (Story) -> Unit,
    onRefresh: () -> Unit
) {
    // Clicks are disabled while story is null, and story?.let guards the callback as well.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = story != null) { story?.let(onStoryClick) },
        shape = RoundedCornerShape(AppCorners.large.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        ),
        elevation = CardDefaults.elevatedCardElevation(
            defaultElevation = AppSpacing.xxSmall.dp
        )
    ) {
        Column(modifier = Modifier.padding(AppSpacing.large.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "📅 今日典故",
                    style = MaterialTheme.typography.labelLarge.copy(
                        color = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                )
                // The refresh button is enabled even before a story loads; it then passes whatever
                // dataManager.stories currently holds.
                IconButton(onClick = onRefresh) {
                    Icon(
                        imageVector = Icons.Filled.Refresh,
                        contentDescription = "换一个",
                        tint = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                }
            }
            if (story != null) {
                Text(
                    text = story.title,
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = story.pinyin,
                    modifier = Modifier.padding(top = AppSpacing.xSmall.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                )
                // The summary is limited to two lines with an ellipsis, so a long summary does not
                // stretch the card.
                Text(
                    text = story.summary,
                    modifier = Modifier.padding(top = AppSpacing.small.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onPrimaryContainer
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            } else {
                Text(
                    text = "正在加载今日典故…",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                )
            }
        }
    }
}

@Composable
private fun HomeSectionTitle(title: String) {
    // Top padding adds extra space between a section title and the cards of the section above.
    Text(
        text = title,
        modifier = Modifier.padding(top = AppSpacing.small.dp),
        style = MaterialTheme.typography.titleMedium.copy(
            fontWeight = FontWeight.SemiBold
        )
    )
}
