/*
 * Moves Hanzi filtering off the caller's thread, passing the snapshot and keyword on with a fixed
 * third argument.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Filtering runs on Dispatchers.Default, so the calling thread is not blocked while filterHanzi
 * works on the snapshot.
 */
internal suspend fun searchHanzi(itemsSnapshot: List<HanziEntry>, keyword: String): List<HanziEntry> =
    withContext(Dispatchers.Default) {
        // The third argument is always 80.
        filterHanzi(itemsSnapshot, keyword, 80)
    }
