/*
 * Maps a grade range to a JSON word list in the idiom assets folder and returns the words as a
 * set.
 */
package com.mivitec.historystoryandroid.ui.screens

import android.content.Context
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/** 按年级范围从 assets 按需加载成语列表，并缓存结果；加载失败时返回空集合 */
object IdiomRangeConfig {
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Keyed by file name and kept for the life of the process. Failed reads are stored as empty
     * sets too, so a file that fails once is never read again.
     */
    private val cache = mutableMapOf<String, Set<String>>()

    fun words(context: Context, range: IdiomRangeFilter): Set<String> {
        val fileName = when (range) {
            // ALL reads no file and returns an empty set at once, without touching the cache.
            IdiomRangeFilter.ALL -> return emptySet()
            IdiomRangeFilter.PRIMARY -> "idiom_primary.json"
            IdiomRangeFilter.MIDDLE -> "idiom_middle.json"
            IdiomRangeFilter.HIGH -> "idiom_high.json"
            IdiomRangeFilter.EXAM -> "idiom_xingce.json"
        }
        return cache.getOrPut(fileName) {
            try {
                // The asset must hold a JSON array of strings; toSet drops duplicate words.
                context.assets.open("idiom/$fileName").bufferedReader(Charsets.UTF_8).use { reader ->
                    json.decodeFromString(ListSerializer(String.serializer()), reader.readText()).toSet()
                }
            } catch (_: Exception) {
                emptySet()
            }
        }
    }
}
