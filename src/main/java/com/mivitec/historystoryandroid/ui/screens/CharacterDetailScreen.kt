/*
 * Renders one already-loaded character and the stories linked to it, plus the row composable used
 * for each linked story. Related stories are found by scanning the data manager's full story list
 * for entries whose relatedCharacters contain the same id. Everything sits in one lazy column
 * inside BackTopBarPage. First comes one item with the character's fields. Then, only if stories
 * were found, come a section heading and one row per story. Tapping a story row navigates to the
 * story detail route with the story id.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.Character
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppColors
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * 人物详情页：人物信息与其相关典故
 */
@Composable
fun CharacterDetailScreen(
    navController: NavHostController,
    character: Character
) {
    val dataManager = HistoryStoryApplication.dataManager
    // 相关典故：relatedCharacters 中含有该人物的典故
    val relatedStories = remember(character.id) {
        // Keyed on the id, so a new Character object with the same id reuses the filtered list. A
        // null relatedCharacters makes the comparison null == true, which is false, so such
        // stories are skipped.
        dataManager.stories.filter { story ->
            story.relatedCharacters?.any { it.id == character.id } == true
        }
    }

    // The back button pops the navigation back stack. The page supplies the full-size background
    // column around the list.
    BackTopBarPage(title = Screen.CharacterDetail.label, onBack = { navController.popBackStack() }) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                // All character fields sit in a single item, so they scroll as one block above the
                // stories.
                Column(modifier = Modifier.padding(AppSpacing.large.dp)) {
                    Text(
                        text = character.name,
                        style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold)
                    )
                    // Hidden when null or blank, so whitespace-only pinyin shows nothing.
                    character.pinyin?.takeIf { it.isNotBlank() }?.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(top = AppSpacing.xSmall.dp)
                        )
                    }
                    // 分类与时期
                    Row(
                        modifier = Modifier.padding(top = AppSpacing.small.dp),
                        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)
                    ) {
                        // Either tag may be absent. If both are missing, the row is empty but
                        // still adds its top padding.
                        if (character.category.isNotBlank()) Tag(text = character.category, type = "category")
                        character.historicalPeriod?.takeIf { it.isNotBlank() }?.let { Tag(text = it, type = "period") }
                    }
                    // 别称
                    character.aliases?.takeIf { it.isNotEmpty() }?.let { aliases ->
                        Text(
                            text = "别称：" + aliases.joinToString("、"),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(top = AppSpacing.small.dp)
                        )
                    }
                    // 人物简介
                    character.description?.takeIf { it.isNotBlank() }?.let { description ->
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = AppSpacing.medium.dp),
                            shape = RoundedCornerShape(AppCorners.medium.dp),
                            color = AppColors.CharacterBackground
                        ) {
                            // Drawn on a tinted, rounded, full-width surface with large inner
                            // padding. It appears only when the description is non-blank.
                            Text(
                                text = description,
                                style = MaterialTheme.typography.bodyLarge,
                                color = AppColors.TextPrimary,
                                modifier = Modifier.padding(AppSpacing.large.dp)
                            )
                        }
                    }
                }
            }

            // 相关典故
            if (relatedStories.isNotEmpty()) {
                // The heading and the rows are added only inside the non-empty check. A character
                // with no linked stories therefore ends right after the info block.
                item {
                    Text(
                        text = "相关典故",
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                        modifier = Modifier.padding(horizontal = AppSpacing.large.dp, vertical = AppSpacing.small.dp)
                    )
                }
                // Built once and called for each index with the item scope. The rows pass no key,
                // so they are tracked by position.
                val storyItemContent = StoryItemContent(relatedStories, navController)
                items(
                    count = relatedStories.size,
                    contentType = ItemContentTypeLookup(NoContentType, relatedStories)
                ) { index ->
                    storyItemContent(this, index)
                }
            }
        }
    }
}

/**
 * 人物相关典故行：标题与简介，点击进入典故详情
 */
@Composable
fun RelatedStoryItem(
    story: Story,
    navController: NavHostController,
    modifier: Modifier = Modifier
) {
    // clickable comes after fillMaxWidth, so the whole card width is the tap target. For example,
    // a story with id 7 navigates to the StoryDetail route followed by "/7".
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable { navController.navigate(Screen.StoryDetail.route + "/${story.id}") },
        shape = RoundedCornerShape(AppCorners.medium.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Column(modifier = Modifier.padding(AppSpacing.large.dp)) {
            Text(
                text = story.title,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface
            )
            // The summary is clamped to two lines with an ellipsis below the title.
            Text(
                text = story.summary,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = AppSpacing.xSmall.dp)
            )
        }
    }
}
