/*
 * Wraps an item-based span function in the index-based form a lazy grid takes, passing the span
 * scope through unchanged with the idiom at that index; an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.mivitec.historystoryandroid.data.model.Idiom

class IdiomReciteSpanAt(
    private val span: Function2<LazyGridItemSpanScope, Any, GridItemSpan>,
    private val items: List<Idiom>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
