/*
 * Draws the prose row for one lazy-list index, marking it as favorite when the item's id is in the
 * given set.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ProseListItemContent(
    private val items: List<ProseItem>,
    private val favoriteProseIds: Set<String>,
    private val onItemClick: (ProseItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val isFavorite = item.id in favoriteProseIds
        // The click lambda is keyed on handler and item, so recomposition reuses it until either
        // one changes.
        val itemClick = remember(onItemClick, item) { { onItemClick(item) } }
        ProseRow(item, isFavorite, itemClick)
    }
}
