/*
 * Looks up the story at an index and returns the content type that the wrapped function gives it.
 */
package com.mivitec.historystoryandroid.ui.components

import com.mivitec.historystoryandroid.data.model.Story

class StoryGridContentType(
    private val contentType: (Story) -> Any?,
    private val items: List<Story>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
