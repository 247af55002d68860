/*
 * Binds one story to a click handler, so calling it with no arguments runs onStoryClick(story).
 */
package com.mivitec.historystoryandroid.ui.components

import com.mivitec.historystoryandroid.data.model.Story

internal class StoryClickAction(
    private val onStoryClick: (Story) -> Unit,
    private val story: Story,
) : () -> Unit {
    override fun invoke() = onStoryClick(story)
}
