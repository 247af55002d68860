/*
 * Draws the poetry row for one lazy-list index, marking it as favorite when the item's id is in
 * the given set.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class PoetryListItemContent(
    private val items: List<PoetryItem>,
    private val favoritePoetryIds: Set<String>,
    private val onItemClick: (PoetryItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val isFavorite = item.id in favoritePoetryIds
        // The click lambda is remembered, keyed on both handler and item, so the same instance is
        // kept across recompositions until either one changes.
        val itemClick = remember(onItemClick, item) { { onItemClick(item) } }
        PoetryRow(item, isFavorite, itemClick)
    }
}
