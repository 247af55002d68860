/*
 * Decides when the app may show a rating prompt and keeps every counter in a private preferences
 * file. Construction stamps the first-run time once. Callers then raise the session and
 * significant-event counters as those happen, ask shouldAskForRating before prompting, and call
 * markRatingRequested after prompting so that this version is not asked again and the yearly count
 * rises.
 */
package com.mivitec.historystoryandroid.data.manager

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.mivitec.historystoryandroid.BuildConfig

/**
 * 应用评分管理器
 * 负责管理应用评分提示的逻辑
 */
class AppRatingManager(context: Context) {
    
    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME, 
        Context.MODE_PRIVATE
    )
    
    private companion object {
        private const val PREFS_NAME = "app_rating_prefs"
        private const val KEY_INSTALL_TIME = "install_time"
        private const val KEY_SESSION_COUNT = "session_count"
        private const val KEY_SIGNIFICANT_EVENT_COUNT = "significant_event_count"
        private const val KEY_LAST_VERSION_PROMPTED = "last_version_prompted_for_review"
        private const val KEY_LAST_REQUEST_TIME = "last_rating_request_time"
        private const val KEY_REQUEST_COUNT = "rating_request_count"
        
        // 每用户 365 天内最多请求 3 次
        private const val MAX_REQUESTS_PER_YEAR = 3
        
        // 最小安装天数
        private const val MIN_DAYS_INSTALLED = 7
        
        // 最小会话数（应用被激活的次数）
        private const val MIN_SESSIONS = 5
        
        // 最小"有意义"事件数
        private const val MIN_SIGNIFICANT_EVENTS = 3
    }
    
    init {
        // 记录安装时间（首次启动）
        if (!prefs.contains(KEY_INSTALL_TIME)) {
            prefs.edit { 
                putLong(KEY_INSTALL_TIME, System.currentTimeMillis()) 
            }
        }
    }
    
    /**
     * 记录应用被激活（启动事件）
     */
    fun recordAppSession() {
        val sessionCount = prefs.getInt(KEY_SESSION_COUNT, 0) + 1
        prefs.edit { 
            putInt(KEY_SESSION_COUNT, sessionCount) 
        }
    }
    
    /**
     * 记录"有意义"的用户事件
     */
    fun recordSignificantEvent() {
        val eventCount = prefs.getInt(KEY_SIGNIFICANT_EVENT_COUNT, 0) + 1
        prefs.edit { 
            putInt(KEY_SIGNIFICANT_EVENT_COUNT, eventCount) 
        }
    }
    
    /**
     * 检查是否应该请求评价
     * 满足以下条件时返回 true：
     * 1. 安装时间 >= 7天
     * 2. 会话数 >= 5次
     * 3. "有意义"事件 >= 3次
     * 4. 当前版本尚未被提示过
     * 5. 年请求次数未超过限制
     */
    fun shouldAskForRating(): Boolean {
        // The && chain short-circuits in this order, so the yearly check, which can reset the
        // request count as a side effect, runs only when every earlier condition passes.
        return isAppInstalledLongEnough()
            && hasEnoughSessions()
            && hasEnoughSignificantEvents()
            && !hasRequestedForCurrentVersion()
            && !hasExceededYearlyLimit()
    }
    
    /**
     * 标记已请求评分
     */
    fun markRatingRequested() {
        // Storing VERSION_NAME makes hasRequestedForCurrentVersion block further prompts until the
        // version name changes; the raised count feeds the yearly limit.
        val currentTime = System.currentTimeMillis()
        val requestCount = prefs.getInt(KEY_REQUEST_COUNT, 0) + 1
        
        prefs.edit { 
            putLong(KEY_LAST_REQUEST_TIME, currentTime)
            putInt(KEY_REQUEST_COUNT, requestCount)
            putString(KEY_LAST_VERSION_PROMPTED, BuildConfig.VERSION_NAME)
        }
    }
    
    /**
     * 检查安装时间是否足够长
     */
    private fun isAppInstalledLongEnough(): Boolean {
        val installTime = prefs.getLong(KEY_INSTALL_TIME, 0L)
        // Zero means no stamp was ever recorded, and that case counts as not yet eligible.
        if (installTime == 0L) return false
        
        val currentTime = System.currentTimeMillis()
        // Elapsed milliseconds divided by 86,400,000 and truncated: 6 days 23 hours gives 6, which
        // is below MIN_DAYS_INSTALLED, so a full seventh day must pass.
        val daysInstalled = ((currentTime - installTime) / (1000 * 60 * 60 * 24)).toInt()
        return daysInstalled >= MIN_DAYS_INSTALLED
    }
    
    /**
     * 检查会话数是否足够
     */
    private fun hasEnoughSessions(): Boolean {
        val sessionCount = prefs.getInt(KEY_SESSION_COUNT, 0)
        return sessionCount >= MIN_SESSIONS
    }
    
    /**
     * 检查"有意义"事件数是否足够
     */
    private fun hasEnoughSignificantEvents(): Boolean {
        val eventCount = prefs.getInt(KEY_SIGNIFICANT_EVENT_COUNT, 0)
        return eventCount >= MIN_SIGNIFICANT_EVENTS
    }
    
    /**
     * 检查当前版本是否已被提示过
     */
    private fun hasRequestedForCurrentVersion(): Boolean {
        val lastPromptedVersion = prefs.getString(KEY_LAST_VERSION_PROMPTED, null)
        return lastPromptedVersion == BuildConfig.VERSION_NAME
    }
    
    /**
     * 检查年请求次数是否已超过限制
     */
    private fun hasExceededYearlyLimit(): Boolean {
        val lastRequestTime = prefs.getLong(KEY_LAST_REQUEST_TIME, 0L)
        // No request has been made yet, so there is no limit to exceed.
        if (lastRequestTime == 0L) return false
        
        val currentTime = System.currentTimeMillis()
        val timeSinceLastRequest = currentTime - lastRequestTime
        
        // The window runs from the last request, not the first. With requests on day 0 and day
        // 200, a check on day 400 sees a count of 2 and allows one more, raising it to 3. Checks
        // then block until more than 365 days after day 400, when the count here resets to 0.
        if (timeSinceLastRequest > 365L * 24 * 60 * 60 * 1000) {
            prefs.edit { 
                putInt(KEY_REQUEST_COUNT, 0) 
            }
            return false
        }
        
        val requestCount = prefs.getInt(KEY_REQUEST_COUNT, 0)
        return requestCount >= MAX_REQUESTS_PER_YEAR
    }
}
