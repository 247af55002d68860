/*
 * Animates a LazyListState back to its first item.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

/**
 * 滚动到顶部的效果
 */
class ScrollToTopEffect(private val listState: LazyListState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends until the scroll animation finishes or is cancelled.
        listState.animateScrollToItem(0)
    }
}
