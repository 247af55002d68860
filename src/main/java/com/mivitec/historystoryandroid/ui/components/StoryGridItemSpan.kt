/*
 * Adapts a per-story span function to an index-based one by looking up the story in items first.
 * An index outside items throws IndexOutOfBoundsException.
 */
package com.mivitec.historystoryandroid.ui.components

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.mivitec.historystoryandroid.data.model.Story

class StoryGridItemSpan(
    private val span: (LazyGridItemSpanScope, Story) -> GridItemSpan,
    private val items: List<Story>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
