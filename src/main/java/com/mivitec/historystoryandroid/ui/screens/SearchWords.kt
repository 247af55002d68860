/*
 * Runs word filtering on the Default dispatcher and returns filterWords' result unchanged to the
 * suspended caller.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Filtering runs on Dispatchers.Default, so the calling thread is not blocked while filterWords
 * works on the snapshot.
 */
internal suspend fun searchWords(itemsSnapshot: List<WordEntry>, keyword: String): List<WordEntry> =
    withContext(Dispatchers.Default) {
        // Always passes 80 as the third argument.
        filterWords(itemsSnapshot, keyword, 80)
    }
