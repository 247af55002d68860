/*
 * Adapts a per-character span function to the grid's scope-and-index form, so each cell's width
 * comes from its CharacterReference.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.mivitec.historystoryandroid.data.model.CharacterReference

class RelatedCharactersSpanLookup(
    private val span: (LazyGridItemSpanScope, CharacterReference) -> GridItemSpan,
    private val items: List<CharacterReference>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope is passed on unchanged, so span can read values such as maxLineSpan; index must
     * lie within items.
     */
    override operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
