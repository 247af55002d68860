/*
 * Chooses one story per calendar day and remembers it in preferences as the story's id string plus
 * the date it was chosen. getTodayStory reuses the cached pick while the stored date equals
 * today's formatted date and the id is still in the given list. Otherwise it draws a random story
 * and overwrites the cache, as refreshTodayStory always does.
 */
package com.mivitec.historystoryandroid.data.manager

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.mivitec.historystoryandroid.data.model.Story
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * 每日推荐故事管理器
 * 使用SharedPreferences存储每日推荐故事
 */
class DailyStoryManager(private val context: Context) {
    
    private val sharedPrefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME, Context.MODE_PRIVATE
    )
    /**
     * Dates are compared as yyyy-MM-dd strings in the default time zone, so the daily pick changes
     * at local midnight.
     */
    private val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    
    companion object {
        private const val PREFS_NAME = "daily_story_prefs"
        private const val KEY_DAILY_STORY_ID = "daily_story_id"
        private const val KEY_DAILY_STORY_DATE = "daily_story_date"
        private const val DATE_FORMAT = "yyyy-MM-dd"
    }
    
    /**
     * 获取今日推荐故事
     */
    fun getTodayStory(stories: List<Story>): Story? {
        if (stories.isEmpty()) return null
        
        val today = dateFormat.format(Date())
        val cachedDate = sharedPrefs.getString(KEY_DAILY_STORY_DATE, "")
        val cachedStoryIdStr = sharedPrefs.getString(KEY_DAILY_STORY_ID, null)
        
        // 如果是今天的推荐且能找到对应的故事
        if (today == cachedDate && !cachedStoryIdStr.isNullOrEmpty()) {
            // If the cached id, say "42", is not in the list or is not numeric, nothing matches,
            // and the fallthrough below replaces the cache with a fresh pick.
            val cachedStory = stories.find { story ->
                story.id == cachedStoryIdStr.toIntOrNull()
            }
            if (cachedStory != null) {
                return cachedStory
            }
        }
        
        // 否则随机选择新的每日推荐
        return pickRandomStory(stories)
    }
    
    /**
     * 刷新每日推荐
     */
    fun refreshTodayStory(stories: List<Story>): Story? {
        // The new pick is uniform over the whole list, so it can be the same story that was just
        // cleared.
        if (stories.isEmpty()) return null
        
        // 清除缓存
        clearCache()
        
        // 重新选择
        return pickRandomStory(stories)
    }
    
    /**
     * 随机选择一篇故事并缓存
     */
    private fun pickRandomStory(stories: List<Story>): Story? {
        if (stories.isEmpty()) return null
        
        // Returns an index from 0 to size - 1; the isEmpty guard above keeps a size of 0 from
        // reaching this call.
        val randomIndex = Random.nextInt(stories.size)
        val randomStory = stories[randomIndex]
        
        cacheStory(randomStory)
        
        return randomStory
    }
    
    /**
     * 缓存故事信息
     */
    private fun cacheStory(story: Story) {
        val today = dateFormat.format(Date())
        sharedPrefs.edit {
            putString(KEY_DAILY_STORY_ID, story.id.toString())
            putString(KEY_DAILY_STORY_DATE, today)
        }
    }
    
    /**
     * 清除缓存
     */
    private fun clearCache() {
        sharedPrefs.edit {
            remove(KEY_DAILY_STORY_ID)
            remove(KEY_DAILY_STORY_DATE)
        }
    }
}
