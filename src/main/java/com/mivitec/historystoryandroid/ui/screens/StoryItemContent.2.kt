package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.navigation.Screen

/**
 * 故事项目内容
 */
class StoryItemContent(
    private val items: List<Story>,
    private val navController: NavHostController,
    private val onFavoriteClick: (Int) -> Unit
) {
    @Composable
    fun Content(
        scope: LazyItemScope,
        index: Int
    ) {
        // Index must lie within items, or this throws.
        val story = items[index]
        // The detail route gets the story id appended, e.g. id 42 adds "/42". Favorite clicks pass
        // only the id.
        DiscoverStoryCard(
            story = story,
            onStoryClick = {
                navController.navigate(Screen.StoryDetail.route + "/${story.id}")
            },
            onFavoriteClick = { onFavoriteClick(story.id) }
        )
    }
}
