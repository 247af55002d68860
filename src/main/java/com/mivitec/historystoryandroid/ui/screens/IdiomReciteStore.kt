/*
 * Holds three word sets in memory as StateFlows and writes each change back to SharedPreferences
 * under its own key. Mutators build new sets with + and -, so the set loaded from preferences is
 * never modified in place, then publish and save that set. familiarity skips the init check, so
 * before init it reports every word as UNREAD.
 */
package com.mivitec.historystoryandroid.ui.screens

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 成语背诵学习状态管理器（单例）。
 *
 * 管理已掌握、已收藏和已浏览的成语集合。
 * 数据通过 SharedPreferences 持久化，fail-fast 模式要求 [init] 必须先调用。
 */
object IdiomReciteStore {
    private const val PREFS_NAME = "idiom_recite_prefs"
    private const val KEY_MASTERED = "mastered_words"
    private const val KEY_FAVORITE = "favorite_words"
    private const val KEY_VIEWED = "viewed_words"

    private var initialized = false
    private lateinit var prefs: SharedPreferences

    private val _masteredWords = MutableStateFlow<Set<String>>(emptySet())
    private val _favoriteWords = MutableStateFlow<Set<String>>(emptySet())
    private val _viewedWords = MutableStateFlow<Set<String>>(emptySet())

    val masteredWords: StateFlow<Set<String>> = _masteredWords.asStateFlow()
    val favoriteWords: StateFlow<Set<String>> = _favoriteWords.asStateFlow()
    val viewedWords: StateFlow<Set<String>> = _viewedWords.asStateFlow()

    fun init(context: Context) {
        // Repeat calls return early, so only the first context's application context is ever used.
        if (initialized) return
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        _masteredWords.value = loadSet(KEY_MASTERED)
        _favoriteWords.value = loadSet(KEY_FAVORITE)
        _viewedWords.value = loadSet(KEY_VIEWED)
        initialized = true
    }

    private fun ensureInitialized() {
        check(initialized) { "IdiomReciteStore.init(context) must be called before use" }
    }

    /**
     * The elvis fallback keeps a null from getStringSet from reaching the StateFlows.
     */
    private fun loadSet(key: String): Set<String> =
        prefs.getStringSet(key, emptySet()) ?: emptySet()

    private fun saveSet(key: String, value: Set<String>) {
        prefs.edit { putStringSet(key, value) }
    }

    fun toggleMastered(word: String) {
        ensureInitialized()
        val current = _masteredWords.value
        // With {"画蛇添足"} stored, toggling "画蛇添足" yields an empty set, and toggling it again
        // restores it.
        _masteredWords.value = if (word in current) current - word else current + word
        saveSet(KEY_MASTERED, _masteredWords.value)
    }

    fun toggleFavorite(word: String) {
        ensureInitialized()
        val current = _favoriteWords.value
        _favoriteWords.value = if (word in current) current - word else current + word
        saveSet(KEY_FAVORITE, _favoriteWords.value)
    }

    fun markViewed(word: String) {
        ensureInitialized()
        // A word already viewed returns here, so repeat taps cause no preference write.
        if (word in _viewedWords.value) return
        _viewedWords.value = _viewedWords.value + word
        saveSet(KEY_VIEWED, _viewedWords.value)
    }

    /**
     * Checks run in priority order: a word that is both mastered and favorite returns MASTERED.
     */
    fun familiarity(word: String): IdiomFamiliarity {
        if (word in _masteredWords.value) return IdiomFamiliarity.MASTERED
        if (word in _favoriteWords.value) return IdiomFamiliarity.FAVORITE
        if (word in _viewedWords.value) return IdiomFamiliarity.REVIEW
        return IdiomFamiliarity.UNREAD
    }
}
