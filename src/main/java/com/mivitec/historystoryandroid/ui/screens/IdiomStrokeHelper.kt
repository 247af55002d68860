/*
 * Looks up a Chinese character's stroke count from a JSON asset, parsed once into a
 * character-to-count map on first call; any miss returns 99.
 */
package com.mivitec.historystoryandroid.ui.screens

import android.content.Context
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

object IdiomStrokeHelper {
    private val json = Json { ignoreUnknownKeys = true }
    private var cache: Map<String, Int>? = null

    private fun ensureLoaded(context: Context) {
        // A failed read or parse caches an empty map, so the asset is never retried and every
        // lookup then returns 99.
        if (cache != null) return
        cache = try {
            val text = context.assets.open(HANZI_BASE_FILE)
                .bufferedReader().use { it.readText() }
            // If a character appears twice, associate keeps the later entry's count.
            json.decodeFromString<List<StrokeHanziBase>>(text).associate { it.char to it.strokes }
        } catch (_: Exception) {
            emptyMap()
        }
    }

    /** Returns stroke count of the first CJK character in word, or 99 if not found. */
    fun firstCharStrokeCount(context: Context, word: String): Int {
        ensureLoaded(context)
        // Only the CJK Unified Ideographs block (U+4E00–U+9FFF) is checked, so "A一" looks up 一.
        val firstCjk = word.firstOrNull { it.code in 0x4E00..0x9FFF } ?: return 99
        return cache?.get(firstCjk.toString()) ?: 99
    }
}
