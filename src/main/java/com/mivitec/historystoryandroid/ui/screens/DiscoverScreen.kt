/*
 * Shows a searchable, sortable list of stories loaded from the shared data manager, each drawn as
 * a card with a favorite toggle. DiscoverScreen waits for the data manager, filters the stories by
 * the search text, sorts them by the chosen option and hands the result to the LazyColumn. Each
 * sort option keeps its own saved scroll position, and the chosen option is saved as an enum
 * ordinal. Favorite state is shared between two places: onFavoriteClick flips the Story's own flag
 * and updates favoriteManager, while each card reads favoriteManager's id set and copies the
 * result back into the Story.
 */
package com.mivitec.historystoryandroid.ui.screens

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.HistoricalPeriod
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing
import com.mivitec.historystoryandroid.ui.util.GlyphStrokeEstimator
import com.mivitec.historystoryandroid.ui.util.PinyinUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The caller owns the TextFieldValue, so filtering in DiscoverScreen reacts to every change as it
 * happens. The keyboard's search action only sets the IME button, because its handler does
 * nothing.
 */
@Composable
fun SearchBar(
    searchText: TextFieldValue,
    onSearchTextChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier
) {
    OutlinedTextField(
        value = searchText,
        onValueChange = onSearchTextChange,
        modifier = modifier.fillMaxWidth(),
        placeholder = { Text("搜索") },
        leadingIcon = {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null
            )
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onSearch = { }
        ),
        shape = RoundedCornerShape(AppCorners.large.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = MaterialTheme.colorScheme.onSurface,
            unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
            cursorColor = MaterialTheme.colorScheme.primary,
            focusedBorderColor = MaterialTheme.colorScheme.primary,
            unfocusedBorderColor = MaterialTheme.colorScheme.outline
        )
    )
}

/**
 * The icon's filled or outlined state comes from favoriteManager's id set, not from
 * story.isFavorited. A click only reports story.id to the caller, which does the toggling.
 */
@Composable
fun DiscoverStoryCard(
    story: Story,
    onStoryClick: () -> Unit,
    onFavoriteClick: (Int) -> Unit
) {
    // 收藏状态基于收藏数据模型管理
    val favoriteManager = HistoryStoryApplication.favoriteManager
    // Ids in the favorite set are strings, so the lookup below uses story.id.toString(). This must
    // match the form passed to addFavorite and removeFavorite in DiscoverScreen.
    val favoriteStoryIds by favoriteManager.favoriteStories.collectAsState()
    // 收藏集合变化时重新计算收藏状态
    val isFavorited = remember(favoriteStoryIds) {
        // Because the state is remembered with favoriteStoryIds as its key, a new state is built
        // each time the set changes. The icon therefore always follows the manager, never a stale
        // local value.
        mutableStateOf(favoriteStoryIds.contains(story.id.toString()))
    }
    
    // 同步story对象的收藏状态
    LaunchedEffect(isFavorited.value) {
        // This runs on first composition and whenever the derived flag changes. It writes the flag
        // into the shared Story object, which onFavoriteClick reads to decide which way to toggle
        // next. Without it, a favorite changed elsewhere would make the next click toggle the
        // wrong way.
        story.isFavorited = isFavorited.value
        Log.d("StoryCard", "同步story对象收藏状态: storyId=${story.id}, isFavorited=${isFavorited.value}")
    }
    
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.large.dp, vertical = AppSpacing.small.dp)
            .clickable { onStoryClick() },
        elevation = CardDefaults.elevatedCardElevation(
            defaultElevation = AppSpacing.xxSmall.dp
        ),
        shape = RoundedCornerShape(AppCorners.large.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        )
    ) {
        Column(
            modifier = Modifier.padding(AppSpacing.large.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The weight(1f) gives the text column all the width left over after the fixed
                // 24dp icon button, so long titles cannot push the icon off the card.
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    // 标题和标签
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(bottom = AppSpacing.small.dp)
                    ) {
                    // The title is always shown. The period and credibility tags are added only
                    // when those fields are non-null.
                    Text(
                        text = story.title,
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                    
                    // 历史时期标签
                    story.historicalPeriod?.let { period ->
                        Tag(text = period, type = "period")
                    }
                    
                    // 可信程度标签
                    story.credibilityLevel?.let { level ->
                        Tag(text = level, type = "credibility")
                    }
                    }
                    
                    // 拼音
                    Text(
                        text = story.pinyin,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        ),
                        modifier = Modifier.padding(bottom = AppSpacing.small.dp)
                    )
                    
                    // 简介
                    Text(
                        text = story.summary,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        ),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(bottom = AppSpacing.small.dp)
                    )
                    
                    // 出处
                    Text(
                        text = story.origin,
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.primary
                        )
                    )
                }
                
                // 收藏图标
                IconButton(
                    onClick = { onFavoriteClick(story.id) },
                    modifier = Modifier.size(24.dp)
                ) {
                    // The image, the accessibility text and the tint are all chosen from the same
                    // isFavorited value, so they stay consistent with each other.
                    Icon(
                        imageVector = if (isFavorited.value) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        contentDescription = if (isFavorited.value) "取消收藏" else "收藏",
                        tint = if (isFavorited.value) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}

/**
 * This only reports which chip was tapped, even when it is already selected. The caller decides
 * whether that means switching sorts or scrolling back to the top.
 */
@Composable
fun SortSegmentedControl(
    selected: SortOption,
    onSelectedChange: (SortOption) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        FilterChip(
            selected = selected == SortOption.DEFAULT,
            onClick = { onSelectedChange(SortOption.DEFAULT) },
            label = { Text("默认") },
        )
        FilterChip(
            selected = selected == SortOption.TITLE,
            onClick = { onSelectedChange(SortOption.TITLE) },
            label = { Text("标题") },
        )
        FilterChip(
            selected = selected == SortOption.PERIOD,
            onClick = { onSelectedChange(SortOption.PERIOD) },
            label = { Text("朝代") },
        )
    }
}

private fun approximateStrokeCount(ch: Char): Int = GlyphStrokeEstimator.estimate(ch)

/**
 * An empty title gets Int.MAX_VALUE, which places that story after every titled story in stroke
 * order.
 */
private fun firstCharStrokeCountOfTitle(story: Story): Int = story.title.firstOrNull()?.let { approximateStrokeCount(it) } ?: Int.MAX_VALUE

@Composable
fun DiscoverScreen(navController: NavHostController) {
    // The search text is held with plain remember, so unlike the sort option below it is not saved
    // when the activity is recreated.
    val searchText = remember { mutableStateOf(TextFieldValue("")) }
    // The ordinal is stored as an Int so it can be saved, then used as an index into
    // SortOption.values(). The initial 0 therefore selects whichever entry is declared first, so
    // the order of the enum entries matters.
    val sortOptionOrdinal = rememberSaveable { mutableIntStateOf(0) } // 默认为 DEFAULT=0
    val sortOption = SortOption.values().get(sortOptionOrdinal.intValue)
    
    // 使用不同的ListState来记录不同sortKey的滚动位置
    val defaultListState = rememberSaveable(saver = LazyListState.Saver) { LazyListState() }
    val titleListState = rememberSaveable(saver = LazyListState.Saver) { LazyListState() }
    val periodListState = rememberSaveable(saver = LazyListState.Saver) { LazyListState() }
    
    // 根据当前sortKey选择对应的ListState
    val currentListState = when (sortOption) {
        SortOption.DEFAULT -> defaultListState
        SortOption.TITLE -> titleListState
        SortOption.PERIOD -> periodListState
    }
    
    // 用于处理点击事件的协程作用域
    val coroutineScope = rememberCoroutineScope()

    // 获取数据管理器实例
    val dataManager = HistoryStoryApplication.dataManager
    val favoriteManager = HistoryStoryApplication.favoriteManager
    
    // 从数据管理器加载数据
    val allStories = remember { mutableStateOf<List<Story>>(emptyList()) }
    
    // Keyed on Unit, this runs once each time the screen enters composition. If the data is
    // already loaded, the stories are copied at once and the method returns.
    LaunchedEffect(Unit) {
        // 确保数据已加载
        try {
            if (dataManager.isLoaded) {
                allStories.value = dataManager.stories
                return@LaunchedEffect
            }

            // 等待数据加载完成
            while (dataManager.isLoading) {
                // Polls every 100 ms. The wait ends once isLoading turns false, whether
                // loading succeeded or not.
                delay(100)
            }
            
            // If loading ended without isLoaded becoming true, allStories stays empty until the
            // screen enters composition again. An exception also leaves the list empty, because
            // the catch block does nothing.
            if (dataManager.isLoaded) {
                allStories.value = dataManager.stories
            }
        } catch (e: Exception) {
            // 加载失败时保持空列表
        }
    }
    
    // 预计算每个故事的排序key
    val storyNormalizedTitleMap = remember(allStories.value) {
        allStories.value.associate { it.id to PinyinUtils.normalizedKey(it.pinyin) }
    }
    val storyFirstLetterMap = remember(allStories.value) {
        // A story whose pinyin yields no first letter is given 'z', so it sorts alongside stories
        // that really start with z.
        allStories.value.associate { it.id to (PinyinUtils.firstLetter(it.pinyin) ?: 'z') }
    }
    val storyFirstCharStrokeMap = remember(allStories.value) {
        allStories.value.associate { it.id to firstCharStrokeCountOfTitle(it) }
    }

    // 基于搜索的过滤（不改变默认顺序）
    val filteredStories = remember(allStories.value, searchText.value.text) {
        allStories.value.filter { story ->
            val q = searchText.value.text
            q.isEmpty() ||
            story.title.contains(q, ignoreCase = true) ||
            // 按拼音检索
            story.pinyin.contains(q, ignoreCase = true) ||
            story.summary.contains(q, ignoreCase = true) ||
            story.content.contains(q, ignoreCase = true) ||
            story.origin.contains(q, ignoreCase = true) ||
            story.meaning.contains(q, ignoreCase = true) ||
            story.example.contains(q, ignoreCase = true) ||
            (story.relatedCharacters?.any { it.name.contains(q, ignoreCase = true) } ?: false)
        }
    }
    
    // 按首字笔画数排序（笔画少在前，笔画多在后，同笔画数按标题排序）
    val filteredStoriesByStroke = remember(filteredStories, storyFirstCharStrokeMap, storyNormalizedTitleMap) {
        // This ordering is what the DEFAULT option shows. For example, a title whose first
        // character estimates to 3 strokes comes before one estimated at 5. Ties are broken by
        // comparing the raw title strings, not their pinyin keys.
        filteredStories.sortedWith(compareBy<Story> { storyFirstCharStrokeMap[it.id] ?: Int.MAX_VALUE }
            .thenBy { it.title })
    }
    
    // 按首字拼音字母排序，同字母按标题拼音排序
    val filteredStoriesAlphabetical = remember(filteredStories, storyFirstLetterMap, storyNormalizedTitleMap) {
        // Stories are ordered first by their first letter, then by the normalized pinyin key. If a
        // story has no entry in the key map, its raw title is used instead.
        filteredStories.sortedWith(compareBy<Story> { storyFirstLetterMap[it.id] ?: 'z' }
            .thenBy { storyNormalizedTitleMap[it.id] ?: it.title })
    }
    
    // 按历史时期枚举顺序排序
    val filteredStoriesByPeriod = remember(filteredStories) {
        // An empty or unrecognized period makes fromString give null, which becomes Int.MAX_VALUE
        // and places the story last. Because sortedWith is stable, stories in the same period keep
        // their filtered order.
        filteredStories.sortedWith(compareBy<Story> { story ->
            HistoricalPeriod.fromString(story.historicalPeriod ?: "")?.ordinal ?: Int.MAX_VALUE
        })
    }
    
    
    // DEFAULT shows the stroke-sorted list, not the order in which the stories were loaded.
    val displayStories = when (sortOption) {
        SortOption.DEFAULT -> filteredStoriesByStroke
        SortOption.TITLE -> filteredStoriesAlphabetical
        SortOption.PERIOD -> filteredStoriesByPeriod
    }
    
    // 处理收藏状态变化
    val onFavoriteClick = { storyId: Int ->
        Log.d("DiscoverScreen", "收藏点击事件: storyId=$storyId")
        
        // 找到并更新对应的story对象
        val storyIndex = allStories.value.indexOfFirst { it.id == storyId }
        if (storyIndex >= 0) {
            val story = allStories.value[storyIndex]
            val newFavoriteState = !story.isFavorited
            // 更新story对象的收藏状态
            story.isFavorited = newFavoriteState
            Log.d("DiscoverScreen", "更新story对象收藏状态: storyId=$storyId, isFavorited=$newFavoriteState")
            
            // 收藏状态基于收藏数据模型管理
            if (newFavoriteState) {
                Log.d("DiscoverScreen", "调用favoriteManager.addFavorite")
                favoriteManager.addFavorite(storyId.toString())
            } else {
                Log.d("DiscoverScreen", "调用favoriteManager.removeFavorite")
                favoriteManager.removeFavorite(storyId.toString())
            }
            // 触发重绘以更新UI
            allStories.value = allStories.value.toMutableList()
        }
    }
    
    Column(modifier = Modifier.fillMaxSize()) {
        // 统一标题栏
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = AppSpacing.xLarge.dp, vertical = AppSpacing.large.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "历史典故",
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontWeight = FontWeight.Bold
                )
            )
            Row {
                // 可以在这里添加其他操作按钮
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
        ) {
            // 搜索栏
            SearchBar(
                searchText = searchText.value,
                onSearchTextChange = { searchText.value = it },
                modifier = Modifier.padding(AppSpacing.large.dp)
            )

            // 排序切换控件
            SortSegmentedControl(
                selected = sortOption,
                onSelectedChange = { newOption ->
                    if (newOption.ordinal == sortOptionOrdinal.intValue) {
                        // 如果是已选中的选项，点击时回到顶部
                        coroutineScope.launch {
                            // scrollToItem is a suspend function, so it runs in the scope
                            // remembered for this composition. That scope is cancelled when the
                            // screen leaves composition.
                            currentListState.scrollToItem(index = 0)
                        }
                    } else {
                        // 如果是新选项，切换选项
                        sortOptionOrdinal.intValue = newOption.ordinal
                    }
                },
                modifier = Modifier.padding(horizontal = AppSpacing.large.dp)
            )
            
            // 故事列表
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = currentListState
            ) {
                // The helper is built again on every recomposition, taking the current sorted
                // list, the nav controller and the favorite callback. Each item is drawn by
                // calling it with the item scope and the index.
                val storyItemContent = StoryItemContent(displayStories, navController, onFavoriteClick)
                // Keying items by story id lets the list keep each item's identity when the order
                // changes. This means ids in displayStories must be unique, because LazyColumn
                // rejects duplicate keys.
                items(
                    count = displayStories.size,
                    key = { displayStories[it].id }
                ) { index ->
                    // 导航到故事详情
                    storyItemContent.DiscoverCard(this, index)
                }
            }
        }
    }
}

@Composable
fun Tag(text: String, type: String) {
    // The type string picks a matching container and content color pair. Any string other than the
    // three listed falls back to the surface variant colors.
    val (backgroundColor, textColor) = when (type) {
        "period" -> {
            // 历史时期标签使用第三色
            MaterialTheme.colorScheme.tertiaryContainer to MaterialTheme.colorScheme.onTertiaryContainer
        }
        "credibility" -> {
            // 可信程度标签使用次要色
            MaterialTheme.colorScheme.secondaryContainer to MaterialTheme.colorScheme.onSecondaryContainer
        }
        "theme" -> {
            // 主题标签使用主色
            MaterialTheme.colorScheme.primaryContainer to MaterialTheme.colorScheme.onPrimaryContainer
        }
        else -> {
            // 其他标签使用表面变体色
            MaterialTheme.colorScheme.surfaceVariant to MaterialTheme.colorScheme.onSurfaceVariant
        }
    }
    
    Surface(
        modifier = Modifier,
        shape = RoundedCornerShape(AppCorners.medium.dp),
        color = backgroundColor
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelSmall.copy(
                color = textColor
            ),
            modifier = Modifier.padding(horizontal = AppSpacing.small.dp, vertical = AppSpacing.xSmall.dp)
        )
    }
}

@Preview(showBackground = true)
@Composable
fun DiscoverScreenPreview() {
}
