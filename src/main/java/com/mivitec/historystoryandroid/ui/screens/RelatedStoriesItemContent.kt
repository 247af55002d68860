/*
 * Renders one related-story grid cell: the title at the index is matched against
 * dataManager.stories to get an id, and both go to RelatedStoryCard.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.mivitec.historystoryandroid.data.DataManager

class RelatedStoriesItemContent(
    private val items: List<String>,
    private val dataManager: DataManager,
    private val navController: NavHostController,
    private val fontSize: FontSize,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Titles are compared by exact equality, and with duplicate titles find returns the first
        // matching story.
        val title = items[index]
        // Resolve the story id by title; "0" when no story matches.
        val storyId =
            dataManager.stories.find { it.title == title }?.id?.toString() ?: "0"
        RelatedStoryCard(
            title,
            storyId,
            navController,
            fontSize
        )
    }
}
