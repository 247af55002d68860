/*
 * Renders one story's detail page: a top bar of back, font-size, read-aloud, stop and share
 * controls over a lazy list of heading, tags, mastery and favourite chips, text sections and
 * related-item grids. A single fontSize state chosen in the bar is threaded into every section,
 * grid and card, which multiply their typography sizes by its scale. Favourite and mastered status
 * come from manager flows collected as state, so the chips redraw from the sets rather than from
 * local flags. The remembered read-aloud manager's playback state drives both the play icon and
 * whether the stop button shows.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.audio.AudioPlaybackManager
import com.mivitec.historystoryandroid.audio.PlaybackState
import com.mivitec.historystoryandroid.data.model.CharacterReference
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppColors
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

// 本文件的图标与底部留白取自 StoryDetailScreenSingletons。

/**
 * 典故详情页
 */
@Composable
fun StoryDetailScreen(
    navController: NavHostController,
    story: Story
) {
    // The context is used only to build the audio manager below.
    val context = LocalContext.current
    // These managers are read from HistoryStoryApplication on every recomposition rather than
    // passed in as parameters.
    val dataManager = HistoryStoryApplication.dataManager
    val favoriteManager = HistoryStoryApplication.favoriteManager
    val progressManager = HistoryStoryApplication.learningProgressManager

    // 字体大小：小 → 中 → 大 循环切换
    var fontSize by remember { mutableStateOf(FontSize.MEDIUM) }

    // 朗读：管理器随页面创建，离开页面时释放
    val audioManager = remember { AudioPlaybackManager(context) }
    // Collected as state so pressing play, pause or stop recomposes the bar with the new icon and
    // stop-button visibility.
    val playbackState by audioManager.playbackState.collectAsState()
    // Keyed on the remembered manager, which never changes within this composition, so
    // recompositions do not restart the effect.
    DisposableEffect(audioManager) { StoryDetailAudioDisposable(audioManager) }

    // 收藏与掌握状态
    val favoriteStories by favoriteManager.favoriteStories.collectAsState()
    val masteredStories by progressManager.masteredStories.collectAsState()
    // Both sets hold ids as strings, so story.id is converted with toString before lookup; the
    // same string form is passed when toggling below.
    val isFavorited = favoriteStories.contains(story.id.toString())
    val isMastered = masteredStories.contains(story.id.toString())

    // 打开典故即记录一次阅读
    LaunchedEffect(story.id) {
        // Keyed on story.id, so recompositions from font or playback changes do not record again;
        // recordRead receives the id itself, not its string form.
        progressManager.recordRead(story.id)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // 顶部导航：返回、字体大小、朗读、分享
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = AppSpacing.small.dp, vertical = AppSpacing.xSmall.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = { navController.popBackStack() },
                content = StoryDetailScreenSingletons.backIcon
            )
            Spacer(modifier = Modifier.weight(1f))
            // Advances to the next enum entry and wraps with modulo; with three entries, ordinal 2
            // gives (2 + 1) % 3 = 0, back to the first.
            IconButton(
                onClick = {
                    fontSize = FontSize.entries[(fontSize.ordinal + 1) % FontSize.entries.size]
                },
                content = StoryDetailScreenSingletons.fontSizeIcon
            )
            // Shows the current entry's displayName beside the icon, so the user sees which size
            // is active.
            Text(
                text = fontSize.displayName,
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurface
            )
            // IDLE or STOPPED starts reading from the beginning; any other state, such as PLAYING
            // or PAUSED, is handed to togglePlayPause.
            IconButton(
                onClick = {
                    if (playbackState == PlaybackState.IDLE || playbackState == PlaybackState.STOPPED) {
                        // Fields go in title, summary, content, meaning, example, origin order,
                        // which differs from the on-screen section order where origin comes before
                        // meaning.
                        audioManager.playStoryContent(
                            story.title,
                            story.summary,
                            story.content,
                            story.meaning,
                            story.example,
                            story.origin
                        )
                    } else {
                        audioManager.togglePlayPause()
                    }
                }
            ) {
                // Pause appears only while PLAYING; PAUSED, IDLE and STOPPED all show the play
                // arrow labelled 朗读.
                Icon(
                    imageVector = if (playbackState == PlaybackState.PLAYING) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = if (playbackState == PlaybackState.PLAYING) "暂停" else "朗读",
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            // 播放或暂停时显示停止按钮
            if (playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.PAUSED) {
                IconButton(
                    onClick = { audioManager.stop() },
                    content = StoryDetailScreenSingletons.stopIcon
                )
            }
            // The route is the ShareStory base plus a slash and the id, e.g. id 42 gives
            // ShareStory.route + "/42".
            IconButton(
                onClick = { navController.navigate(Screen.ShareStory.route + "/${story.id}") },
                content = StoryDetailScreenSingletons.shareIcon
            )
        }

        // One scrolling list holds the whole body; the top bar stays fixed because it sits above
        // this list in the Column.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(AppSpacing.large.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp)
        ) {
            // 标题、拼音、标签
            item {
                Column {
                    // Each text multiplies its theme size by fontSize.scale; e.g. a 16sp style at
                    // scale 1.25 becomes 20sp.
                    Text(
                        text = story.title,
                        style = MaterialTheme.typography.headlineMedium.copy(
                            fontSize = MaterialTheme.typography.headlineMedium.fontSize * fontSize.scale,
                            fontWeight = FontWeight.Bold
                        ),
                        color = MaterialTheme.colorScheme.onBackground
                    )
                    // A blank pinyin string is skipped, so stories without one leave no gap under
                    // the title.
                    if (story.pinyin.isNotBlank()) {
                        Text(
                            text = story.pinyin,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontSize = MaterialTheme.typography.bodyMedium.fontSize * fontSize.scale
                            ),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(top = AppSpacing.xSmall.dp)
                        )
                    }
                    Row(
                        modifier = Modifier.padding(top = AppSpacing.small.dp),
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)
                    ) {
                        // A null period or credibility adds no tag; a null theme list adds none,
                        // and each theme in a list adds its own tag.
                        story.historicalPeriod?.let { Tag(text = it, type = "period") }
                        story.credibilityLevel?.let { Tag(text = it, type = "credibility") }
                        story.coreThemes?.forEach { Tag(text = it, type = "theme") }
                    }
                    // 掌握与收藏
                    Row(
                        modifier = Modifier.padding(top = AppSpacing.small.dp),
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)
                    ) {
                        // The chip's selected state is read from the collected mastered set, not
                        // kept locally, so it changes only when that set changes.
                        FilterChip(
                            selected = isMastered,
                            onClick = {
                                if (isMastered) {
                                    progressManager.unmarkStoryAsMastered(story.id.toString())
                                } else {
                                    progressManager.markStoryAsMastered(story.id.toString())
                                }
                            },
                            label = { Text(if (isMastered) "已掌握" else "标记掌握") }
                        )
                        // Same pattern as the mastery chip, driven by the favourite set and the
                        // same string id.
                        FilterChip(
                            selected = isFavorited,
                            onClick = {
                                if (isFavorited) {
                                    favoriteManager.removeFavorite(story.id.toString())
                                } else {
                                    favoriteManager.addFavorite(story.id.toString())
                                }
                            },
                            label = { Text(if (isFavorited) "已收藏" else "收藏") }
                        )
                    }
                }
            }

            // 正文各部分（空的不显示）
            val sections = listOf(
                Triple("简介", story.summary, AppColors.ContentBackground),
                Triple("典故内容", story.content, AppColors.ContentBackground),
                Triple("出处", story.origin, AppColors.OriginBackground),
                Triple("含义", story.meaning, AppColors.MeaningBackground),
                Triple("例句", story.example, AppColors.ExampleBackground)
            ).filter { it.second.isNotBlank() }
            // Blank texts were dropped from the list above, so e.g. a story with a blank example
            // gets four section items; each remaining section becomes its own lazy item.
            sections.forEach { (title, text, background) ->
                item {
                    // Section title and body both scale with fontSize, while the body colour is
                    // fixed to AppColors.TextPrimary.
                    StoryDetailSection(title, background, fontSize) {
                        Text(
                            text = text,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                fontSize = MaterialTheme.typography.bodyLarge.fontSize * fontSize.scale
                            ),
                            color = AppColors.TextPrimary
                        )
                    }
                }
            }

            // 相关人物
            val relatedCharacters = story.relatedCharacters.orEmpty()
            // A null relatedCharacters list was turned into an empty one, giving count 0 so the
            // section is skipped; the item content built here is invoked per grid index with the
            // grid item scope as its receiver.
            val characterItemContent = RelatedCharactersItemContent(relatedCharacters, navController, fontSize)
            // Three columns; the content-type lookup is built from the null-returning default and
            // the same list, and the grid calls it with each index.
            relatedGridSection(
                title = "相关人物",
                background = AppColors.CharacterBackground,
                fontSize = fontSize,
                columns = 3,
                count = relatedCharacters.size,
                contentType = RelatedCharactersContentTypeLookup(RelatedCharactersDefaultContentType, relatedCharacters)
            ) { index -> characterItemContent(this, index) }

            // 相关典故
            val relatedStories = story.relatedStories
            // Unlike relatedCharacters, this list is read without orEmpty, and dataManager is also
            // handed to the item content.
            val storyItemContent = RelatedStoriesItemContent(relatedStories, dataManager, navController, fontSize)
            // Two columns for story titles versus three for character names.
            relatedGridSection(
                title = "相关典故",
                background = AppColors.RelatedStoriesBackground,
                fontSize = fontSize,
                columns = 2,
                count = relatedStories.size,
                contentType = RelatedStoriesContentTypeLookup(RelatedStoriesDefaultContentType, relatedStories)
            ) { index -> storyItemContent(this, index) }

            // 底部留白
            item(content = StoryDetailScreenSingletons.bottomSpacer)
        }
    }
}

/**
 * 详情页的分区：标题 + 内容，使用 AppColors 中的内容背景色
 */
@Composable
private fun StoryDetailSection(
    title: String,
    background: Color,
    fontSize: FontSize,
    content: @Composable () -> Unit
) {
    // Colour comes from the caller's background, so each section kind gets its own tint on a
    // rounded surface.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(AppCorners.medium.dp),
        color = background
    ) {
        Column(modifier = Modifier.padding(AppSpacing.large.dp)) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = MaterialTheme.typography.titleMedium.fontSize * fontSize.scale,
                    fontWeight = FontWeight.SemiBold
                ),
                color = AppColors.TextSecondary,
                modifier = Modifier.padding(bottom = AppSpacing.small.dp)
            )
            // Content is drawn below the title inside the section's padding; callers decide its
            // styling.
            content()
        }
    }
}

/**
 * 相关人物 / 相关典故分区：网格列出各项；没有时不显示
 */
private fun LazyListScope.relatedGridSection(
    title: String,
    background: Color,
    fontSize: FontSize,
    columns: Int,
    count: Int,
    contentType: (Int) -> Any?,
    itemContent: @Composable LazyGridItemScope.(Int) -> Unit
) {
    // Returning before item() means an empty related list adds no heading or empty card at all.
    if (count == 0) return
    item {
        StoryDetailSection(title, background, fontSize) {
            // A lazy grid nested in the vertical LazyColumn needs a bounded height, otherwise
            // Compose throws on an infinite maximum height; heightIn(max = 240.dp) provides it,
            // and the grid scrolls on its own once its cells exceed 240dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 240.dp),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)
            ) {
                // count, contentType and itemContent are all index-based, so the lambdas must be
                // built from the same list that supplied count.
                items(count = count, contentType = contentType, itemContent = itemContent)
            }
        }
    }
}

/**
 * 相关人物卡片：显示人物名，点击进入人物详情
 */
@Composable
fun RelatedCharacterCard(
    reference: CharacterReference,
    navController: NavHostController,
    fontSize: FontSize
) {
    // Navigates to the character detail route with the reference id appended after a slash.
    RelatedNameCard(reference.name, fontSize) {
        navController.navigate(Screen.CharacterDetail.route + "/${reference.id}")
    }
}

/**
 * 相关典故卡片：显示典故标题，点击进入该典故详情
 */
@Composable
fun RelatedStoryCard(
    title: String,
    storyId: String,
    navController: NavHostController,
    fontSize: FontSize
) {
    // Pushes another story detail destination on top of the current one, with storyId appended to
    // the route.
    RelatedNameCard(title, fontSize) {
        navController.navigate(Screen.StoryDetail.route + "/$storyId")
    }
}

/**
 * 相关人物、相关典故共用的小卡片：居中显示名称
 */
@Composable
private fun RelatedNameCard(name: String, fontSize: FontSize, onClick: () -> Unit) {
    // The whole card is clickable and fills its grid cell's width, so the column count sets card
    // width.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(AppCorners.small.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.Surface)
    ) {
        // Name text scales with fontSize and is centred across the card.
        Text(
            text = name,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = MaterialTheme.typography.bodyLarge.fontSize * fontSize.scale
            ),
            color = AppColors.TextPrimary,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = AppSpacing.medium.dp, horizontal = AppSpacing.small.dp)
        )
    }
}
