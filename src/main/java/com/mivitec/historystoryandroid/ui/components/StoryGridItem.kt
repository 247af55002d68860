/*
 * Renders the story at a grid index as a StoryCell, passing the read and mastered sets and a click
 * action bound to that story.
 */
package com.mivitec.historystoryandroid.ui.components

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.mivitec.historystoryandroid.data.model.Story

class StoryGridItem(
    private val items: List<Story>,
    private val readSet: Set<String>,
    private val masteredSet: Set<String>,
    private val onStoryClick: (Story) -> Unit,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: LazyGridItemScope,
        index: Int,
    ) {
        val story = items[index]
        // Keyed on both the handler and the story, so a new click action is built only when either
        // changes; otherwise recompositions reuse the same instance.
        val onClick = remember(onStoryClick, story) { StoryClickAction(onStoryClick, story) }
        StoryCell(
            story = story,
            readSet = readSet,
            masteredSet = masteredSet,
            onClick = onClick,
        )
    }
}
