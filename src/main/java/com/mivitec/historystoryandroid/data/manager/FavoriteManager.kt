/*
 * Keeps the user's favourite story IDs in preferences and mirrors them in two StateFlows for the
 * UI: the ID set, and a map from ID to the epoch millis when it was favourited. Each favourite's
 * time has its own key beside the ID set. addFavorite and removeFavorite copy the current set and
 * change the copy. They then write both keys and publish the new set, plus a map rebuilt from
 * preferences.
 */
package com.mivitec.historystoryandroid.data.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 收藏管理器
 * 负责管理故事收藏功能
 */
class FavoriteManager(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences(
        "favorite_stories",
        Context.MODE_PRIVATE
    )
    
    // 收藏的故事ID集合
    private val _favoriteStories = MutableStateFlow<Set<String>>(loadFavoriteStories())
    val favoriteStories: StateFlow<Set<String>> = _favoriteStories.asStateFlow()

    // 收藏时间映射（storyId -> epoch millis）
    private val _favoriteDates = MutableStateFlow<Map<String, Long>>(loadFavoriteDates())
    val favoriteDates: StateFlow<Map<String, Long>> = _favoriteDates.asStateFlow()
    
    /**
     * One key per story, for example "favorite_date_12" for story "12"; removeFavorite deletes
     * that key.
     */
    private fun dateKeyFor(storyId: String) = "favorite_date_$storyId"
    
    /**
     * 添加收藏
     */
    fun addFavorite(storyId: String) {
        Log.d("FavoriteManager", "添加收藏: storyId=$storyId")
        // A copy is changed so that the set held by the flow, and the instance returned by
        // getStringSet, are never modified in place.
        val currentFavorites = _favoriteStories.value.toMutableSet()
        // add returns false for an ID that is already present, so a repeated add keeps the
        // original timestamp.
        val added = currentFavorites.add(storyId)
        if (added) {
            Log.d("FavoriteManager", "保存收藏到SharedPreferences: $currentFavorites")
            saveFavoriteStories(currentFavorites)
            // 记录收藏时间
            val nowMillis = System.currentTimeMillis()
            preferences.edit { putLong(dateKeyFor(storyId), nowMillis) }

            _favoriteStories.value = currentFavorites
            // Rebuilt from preferences right after the apply() calls above. apply updates the
            // in-memory preferences at once, so the new timestamp is already visible here.
            _favoriteDates.value = loadFavoriteDates()
            Log.d("FavoriteManager", "收藏添加成功，当前收藏数量: ${currentFavorites.size}")
        } else {
            Log.d("FavoriteManager", "故事已收藏，无需重复添加")
        }
    }
    
    /**
     * 移除收藏
     */
    fun removeFavorite(storyId: String) {
        Log.d("FavoriteManager", "移除收藏: storyId=$storyId")
        val currentFavorites = _favoriteStories.value.toMutableSet()
        val removed = currentFavorites.remove(storyId)
        if (removed) {
            Log.d("FavoriteManager", "从SharedPreferences移除收藏: $currentFavorites")
            saveFavoriteStories(currentFavorites)
            // 移除收藏时间
            preferences.edit { remove(dateKeyFor(storyId)) }

            _favoriteStories.value = currentFavorites
            _favoriteDates.value = loadFavoriteDates()
            Log.d("FavoriteManager", "收藏移除成功，当前收藏数量: ${currentFavorites.size}")
        } else {
            Log.d("FavoriteManager", "故事未收藏，无需移除")
        }
    }
    
    /**
     * 从SharedPreferences加载收藏列表
     */
    private fun loadFavoriteStories(): Set<String> {
        return preferences.getStringSet("favorite_stories", emptySet()) ?: emptySet()
    }
    
    /**
     * 保存收藏列表到SharedPreferences
     */
    private fun saveFavoriteStories(storyIds: Set<String>) {
        preferences.edit {
            putStringSet("favorite_stories", storyIds)
        }
    }

    /**
     * 加载收藏时间映射
     */
    private fun loadFavoriteDates(): Map<String, Long> {
        val ids = loadFavoriteStories()
        val map = mutableMapOf<String, Long>()
        ids.forEach { id ->
            val millis = preferences.getLong(dateKeyFor(id), 0L)
            // An ID with no stored time reads as 0 and is left out, so the map can have fewer
            // entries than the ID set.
            if (millis > 0L) map[id] = millis
        }
        return map
    }

    /**
     * 获取某个故事的收藏时间（epoch millis）。没有则返回 null。
     */
    fun getFavoriteDate(storyId: String): Long? {
        // Reads preferences directly instead of the flow; a missing or zero time gives null.
        val millis = preferences.getLong(dateKeyFor(storyId), 0L)
        return if (millis > 0L) millis else null
    }
}
