/*
 * Resolves an index to the story at that position and returns that story's key from the wrapped
 * key function.
 */
package com.mivitec.historystoryandroid.ui.components

import com.mivitec.historystoryandroid.data.model.Story

class StoryGridItemKey(
    private val key: (Story) -> Any,
    private val items: List<Story>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
