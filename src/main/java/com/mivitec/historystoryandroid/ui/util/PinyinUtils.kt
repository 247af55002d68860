/*
 * Reduces pinyin to lowercase ASCII letters separated by single spaces; firstLetter returns that
 * key's first letter, or null if none remain.
 */
package com.mivitec.historystoryandroid.ui.util

import java.text.Normalizer
import java.util.Locale

object PinyinUtils {
    fun normalizedKey(pinyin: String): String {
        if (pinyin.isBlank()) return ""
        val normalized = Normalizer.normalize(pinyin, Normalizer.Form.NFD)
        // NFD splits a toned vowel such as ǎ into a plus a combining mark, which this removes.
        val withoutMarks = normalized.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        val lower = withoutMarks.lowercase(Locale.ROOT)
        val lettersAndSpaces = lower.replace("[^a-z ]".toRegex(), " ")
        return lettersAndSpaces.replace("\\s+".toRegex(), " ").trim()
    }

    fun firstLetter(pinyin: String): Char? {
        val key = normalizedKey(pinyin)
        return key.firstOrNull { it in 'a'..'z' }
    }
}
