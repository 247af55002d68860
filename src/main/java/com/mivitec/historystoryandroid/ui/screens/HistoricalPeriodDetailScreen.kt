/*
 * Builds the historical period detail page and the shared category page pieces it uses.
 * HistoricalPeriodDetailScreen turns the route argument into a HistoricalPeriod, fetches that
 * period's stories from the application data manager, and hands both to CategoryStoriesPage.
 * CategoryStoriesPage shows a not-found message when it gets no info card. Otherwise it shows a
 * lazy list with the info card first, then story cards or an empty message. StoryCard,
 * CategoryInfoCard and CategoryMessage are the building blocks; the internal ones can serve other
 * category pages in the module.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.HistoricalPeriod
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * 历史时期详情：时期信息和该时期的典故
 */
@Composable
fun HistoricalPeriodDetailScreen(navController: NavHostController, periodName: String?) {
    // Parsing is remembered per periodName, so it runs again only when the argument changes; a
    // null result leads to the not-found page.
    val period = remember(periodName) { HistoricalPeriod.fromString(periodName) }
    // Stories are fetched once per period and reused across recompositions; with no period, the
    // list is empty.
    val stories = remember(period) {
        period?.let { HistoryStoryApplication.dataManager.getStoriesByPeriod(it) } ?: emptyList()
    }

    // The title falls back to the screen's label when the period is not found. infoCard exists
    // only when the period was found, which is how the page knows to show the list.
    CategoryStoriesPage(
        navController = navController,
        title = period?.displayName ?: Screen.HistoricalPeriodDetail.label,
        notFoundMessage = "未找到该历史时期",
        stories = stories,
        emptyMessage = "该时期暂无典故",
        infoCard = period?.let { found ->
            {
                // Computed inside the card, so it runs only when the card composes. The count uses
                // the same list the page shows, so the number matches the cards.
                val info = found.getPeriodInfo()
                CategoryInfoCard(
                    tag = found.getMajorPeriod(),
                    heading = periodYearsText(info),
                    description = info.description,
                    countText = "共 ${stories.size} 个典故"
                )
            }
        }
    )
}

/**
 * 时期、主题详情页：标题栏；[infoCard] 为 null 时说明未找到，否则列出信息卡和典故卡片（没有典故时显示提示）
 */
@Composable
internal fun CategoryStoriesPage(
    navController: NavHostController,
    title: String,
    notFoundMessage: String,
    stories: List<Story>,
    emptyMessage: String,
    infoCard: (@Composable () -> Unit)?
) {
    Column(modifier = Modifier.fillMaxSize()) {
        CategoryPageTopBar(title = title, navController = navController)

        // A null info card is the only not-found signal; an empty story list still shows the info
        // card.
        if (infoCard == null) {
            CategoryMessage(notFoundMessage)
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
                contentPadding = PaddingValues(vertical = AppSpacing.large.dp)
            ) {
                // The info card is always the first item, ahead of the stories or the empty
                // message.
                item { infoCard() }
                categoryStoryItems(stories, emptyMessage, navController)
            }
        }
    }
}

/**
 * With no stories, one message item is added, and the items call below contributes nothing because
 * count is 0.
 */
private fun LazyListScope.categoryStoryItems(
    stories: List<Story>,
    emptyMessage: String,
    navController: NavHostController
) {
    if (stories.isEmpty()) {
        item { CategoryMessage(emptyMessage) }
    }
    // Key and content type are built from the same list that count and index use, so they stay in
    // step; Compose requires keys to be distinct within the list.
    items(
        count = stories.size,
        key = HistoricalPeriodDetailItemKey({ it.id }, stories),
        contentType = HistoricalPeriodDetailItemContentType(HistoricalPeriodDetailNullContentType, stories)
    ) { index ->
        StoryCard(
            story = stories[index],
            navController = navController,
            modifier = Modifier.padding(horizontal = AppSpacing.large.dp)
        )
        // Each story item carries its own bottom gap, the last one included, since the LazyColumn
        // sets no spacing between items.
        Spacer(modifier = Modifier.height(AppSpacing.medium.dp))
    }
}

/**
 * 典故卡片：标题、拼音、简介和标签，点击进入故事详情
 */
@Composable
fun StoryCard(story: Story, navController: NavHostController, modifier: Modifier = Modifier) {
    // Tapping navigates to the story detail route with the id appended as a path segment; e.g. id
    // 42 gives StoryDetail's route followed by "/42".
    EntryCard(
        onClick = { navController.navigate(Screen.StoryDetail.route + "/${story.id}") },
        modifier = modifier
    ) {
        Column(modifier = Modifier.padding(AppSpacing.large.dp)) {
            Text(
                text = story.title,
                style = MaterialTheme.typography.titleMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold
                )
            )
            Text(
                text = story.pinyin,
                modifier = Modifier.padding(bottom = AppSpacing.small.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            )
            Text(
                text = story.summary,
                modifier = Modifier.padding(bottom = AppSpacing.small.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                ),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // 时期和主题标签
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.xSmall.dp)) {
                // Tags are optional: a null period or a null theme list adds nothing, and with
                // both null the row is empty.
                story.historicalPeriod?.let { Tag(text = it, type = "period") }
                story.coreThemes?.forEach { Tag(text = it, type = "theme") }
            }
        }
    }
}

/**
 * 分类详情页顶部的信息卡片
 */
@Composable
internal fun CategoryInfoCard(tag: String, heading: String?, description: String?, countText: String) {
    // The tag is always styled as a period tag. The heading and the description are each left out
    // when null, while the count line always shows.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.large.dp)
            .padding(bottom = AppSpacing.large.dp),
        shape = RoundedCornerShape(AppCorners.large.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        )
    ) {
        Column(
            modifier = Modifier.padding(AppSpacing.large.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Tag(text = tag, type = "period")
                heading?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.onPrimaryContainer
                        )
                    )
                }
            }
            description?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                )
            }
            Text(
                text = countText,
                style = MaterialTheme.typography.labelMedium.copy(
                    color = MaterialTheme.colorScheme.primary
                )
            )
        }
    }
}

/**
 * 未找到或没有内容时的提示
 */
@Composable
internal fun CategoryMessage(message: String) {
    // xxxLarge padding on every side keeps the message well clear of the top bar and the info
    // card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppSpacing.xxxLarge.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = message,
            style = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        )
    }
}
