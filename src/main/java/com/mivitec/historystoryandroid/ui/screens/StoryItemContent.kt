/*
 * Renders rows for a lazy list of stories in two styles, each reading the Story at the given index
 * from items. invoke shows a RelatedStoryItem with horizontal padding and a medium gap below.
 * DiscoverCard shows a DiscoverStoryCard whose clicks either navigate to the story detail route or
 * pass the story id to onFavoriteClick.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

internal class StoryItemContent(
    private val items: List<Story>,
    private val navController: NavHostController,
    private val onFavoriteClick: (Int) -> Unit = {}
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Indices outside items throw IndexOutOfBoundsException, here and in DiscoverCard.
        val story = items[index]
        RelatedStoryItem(
            story = story,
            navController = navController,
            modifier = Modifier.padding(horizontal = AppSpacing.large.dp),
        )
        Spacer(modifier = Modifier.height(AppSpacing.medium.dp))
    }

    /**
     * 发现页的故事卡片
     */
    @Composable
    fun DiscoverCard(
        scope: LazyItemScope,
        index: Int
    ) {
        val story = items[index]
        // For example, a story with id 7 navigates to Screen.StoryDetail.route followed by "/7". A
        // favorite tap passes 7 to onFavoriteClick, which does nothing by default.
        DiscoverStoryCard(
            story = story,
            onStoryClick = {
                navController.navigate(Screen.StoryDetail.route + "/${story.id}")
            },
            onFavoriteClick = { onFavoriteClick(story.id) }
        )
    }
}
