/*
 * Shows the characters of one character category, chosen by a possibly null name string. The name
 * is resolved to a CharacterCategory, and the category's characters are fetched from the
 * application's data manager. The result is shown as a lazy list of cards under a back-navigating
 * top bar. Both lookups are remembered, so they rerun only when the name or the resolved category
 * changes. CharacterCard renders one character and navigates to the character detail route with
 * the character's id appended.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import com.mivitec.historystoryandroid.data.model.Character
import com.mivitec.historystoryandroid.data.model.CharacterCategory
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * 人物分类详情：该分类下的人物列表
 */
@Composable
fun CharacterCategoryDetailScreen(navController: NavHostController, categoryName: String?) {
    // fromString receives the raw argument. A null result here drives both the fallback title and
    // the not-found message below.
    val category = remember(categoryName) { CharacterCategory.fromString(categoryName) }
    // Keyed on the resolved category, so two names that map to the same category reuse the list.
    // An unresolved category gives an empty list, never null.
    val characters = remember(category) {
        category?.let { HistoryStoryApplication.dataManager.getCharactersByCategory(it) } ?: emptyList()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // When the category cannot be resolved, the title falls back to the screen's own label.
        CategoryPageTopBar(
            title = category?.displayName ?: Screen.CharacterCategoryDetail.label,
            navController = navController
        )

        // Branch order matters: an unresolved category also yields an empty list, so it must be
        // tested first to show the not-found text rather than the empty text.
        when {
            category == null -> CategoryMessage("未找到该人物分类")
            characters.isEmpty() -> CategoryMessage("该分类暂无人物")
            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
                contentPadding = PaddingValues(vertical = AppSpacing.large.dp)
            ) {
                // Built once from the list and the controller, then called for each row with the
                // item scope as receiver and the row index.
                val characterItemContent = CharacterItemContent(characters, navController)
                // Keys are read from each character's id after a cast from Any. Ids must be unique
                // within the list, because LazyColumn rejects duplicate keys.
                items(
                    count = characters.size,
                    key = CharacterCategoryKeyAt({ (it as Character).id }, characters),
                    contentType = CharacterCategoryContentTypeAt(CharacterCategoryDefaultContentType, characters)
                ) { index ->
                    characterItemContent(this, index)
                }
            }
        }
    }
}

/**
 * 人物卡片：姓名、拼音、时期、别名和简介，点击进入人物详情
 */
@Composable
fun CharacterCard(character: Character, navController: NavHostController, modifier: Modifier = Modifier) {
    // For example, a character with id 12 navigates to the CharacterDetail route followed by
    // "/12".
    EntryCard(
        onClick = { navController.navigate(Screen.CharacterDetail.route + "/${character.id}") },
        modifier = modifier
    ) {
        Column(modifier = Modifier.padding(AppSpacing.large.dp)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = character.name,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.SemiBold
                    )
                )
                // Pinyin shows whenever it is non-null, even if empty. The period tag also skips
                // empty strings.
                character.pinyin?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    )
                }
                character.historicalPeriod?.takeIf { it.isNotEmpty() }?.let {
                    Tag(text = it, type = "period")
                }
            }
            // Aliases are joined with the Chinese enumeration comma, so ["A", "B"] becomes
            // "别名：A、B". A null or empty list shows no line.
            character.aliases?.takeIf { it.isNotEmpty() }?.let { aliases ->
                Text(
                    text = "别名：" + aliases.joinToString("、"),
                    modifier = Modifier.padding(top = AppSpacing.xSmall.dp),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.primary
                    )
                )
            }
            // Clamped to two lines with an ellipsis, so every card in the list stays short.
            character.description?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(top = AppSpacing.small.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
