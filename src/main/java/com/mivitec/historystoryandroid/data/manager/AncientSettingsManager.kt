/*
 * Keeps the ancient-text reading settings in a private preferences file: the font size, stored by
 * its enum name, and one set of favourite IDs that poems and prose share. Getters read the file
 * each time and setters write with apply(), so nothing is cached in memory.
 */
package com.mivitec.historystoryandroid.data.manager

import android.content.Context
import android.content.SharedPreferences
import com.mivitec.historystoryandroid.ui.screens.FontSize

/**
 * 古文设置管理器
 */
class AncientSettingsManager(context: Context) {
    
    companion object {
        private const val PREFS_NAME = "ancient_settings"
        private const val KEY_FONT_SIZE = "font_size"
        private const val KEY_FAVORITE_IDS = "favorite_ids"
    }
    
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    
    /**
     * A stored name that matches no FontSize constant makes valueOf throw, and that case falls
     * back to MEDIUM just like a missing key does.
     */
    fun getFontSize(): FontSize {
        val savedSize = prefs.getString(KEY_FONT_SIZE, FontSize.MEDIUM.name)
        return try {
            FontSize.valueOf(savedSize ?: FontSize.MEDIUM.name)
        } catch (e: Throwable) {
            FontSize.MEDIUM
        }
    }
    
    fun setFontSize(size: FontSize) {
        prefs.edit()
            .putString(KEY_FONT_SIZE, size.name)
            .apply()
    }
    
    // 收藏的诗文ID（诗词与散文共用）
    fun getFavoriteIds(): Set<String> =
        prefs.getStringSet(KEY_FAVORITE_IDS, emptySet()) ?: emptySet()
    
    fun setFavoriteIds(ids: Set<String>) {
        prefs.edit()
            .putStringSet(KEY_FAVORITE_IDS, ids)
            .apply()
    }
}
