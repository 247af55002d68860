/*
 * Tracks reading progress. Each read is held in memory as a StudyRecord and saved as one JSON
 * string in preferences, alongside the daily streak, mastered stories and unlocked achievements.
 * recordRead drives most updates in a fixed order: append the record, update the streak, check
 * achievements, refresh the read-story set and LearningStats flow, then save. Read counts, study
 * days and heatmap values are all derived from the record list, but the streak values live only in
 * preferences and are read back from there. Mastered stories are a separate string set with their
 * own flow.
 */
package com.mivitec.historystoryandroid.data.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import com.mivitec.historystoryandroid.data.model.Achievement
import com.mivitec.historystoryandroid.data.model.AchievementCategory
import com.mivitec.historystoryandroid.data.model.DayData
import com.mivitec.historystoryandroid.data.model.ProgressStats
import com.mivitec.historystoryandroid.data.model.RecentReadRecord
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.data.model.StudyRecord
import com.mivitec.historystoryandroid.data.serialization.DateSerializer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * 进度管理器 - 管理学习进度、热力图、成就系统
 */
class ProgressManager(context: Context) {
    
    companion object {
        private const val PREFS_NAME = "study_progress"
        private const val KEY_STUDY_RECORDS = "study_records"
        private const val KEY_STUDY_DAYS = "study_days"
        private const val KEY_CURRENT_STREAK = "current_streak"
        private const val KEY_LONGEST_STREAK = "longest_streak"
        private const val KEY_LAST_STUDY_DATE = "last_study_date"
        private const val KEY_UNLOCKED_ACHIEVEMENTS = "unlocked_achievements"
        private const val KEY_RECENT_ACHIEVEMENTS = "recent_achievements"
        private const val KEY_MASTERED_STORIES = "mastered_stories"
        private const val KEY_TOTAL_STORIES = "total_stories"
        private const val TAG = "ProgressManager"
        
        // 成就定义
        private val ACHIEVEMENTS = listOf(
            Achievement(
                id = "first_study",
                title = "初学乍练",
                description = "第一次学习典故",
                icon = "⭐",
                category = AchievementCategory.READING,
                false,
                0,
                targetCount = 1
            ),
            Achievement(
                id = "seven_day_streak",
                title = "持之以恒",
                description = "连续学习7天",
                icon = "🔥",
                category = AchievementCategory.STREAK,
                false,
                0,
                targetCount = 7
            ),
            Achievement(
                id = "thirty_stories",
                title = "小有成就",
                description = "阅读30个典故",
                icon = "📚",
                category = AchievementCategory.READING,
                false,
                0,
                targetCount = 30
            ),
            Achievement(
                id = "hundred_stories",
                title = "博览群书",
                description = "阅读100个典故",
                icon = "📚",
                category = AchievementCategory.READING,
                false,
                0,
                targetCount = 100
            ),
            Achievement(
                id = "all_stories",
                title = "满腹经纶",
                description = "阅读所有典故",
                icon = "⭐",
                category = AchievementCategory.READING,
                false,
                0,
                targetCount = 120 // 假设120个典故
            )
        )
    }
    
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * ignoreUnknownKeys lets stored records that carry fields StudyRecord lacks still decode, and
     * Date values marked contextual are read and written through DateSerializer.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        serializersModule = kotlinx.serialization.modules.SerializersModule {
            contextual(Date::class, DateSerializer)
        }
    }
    
    // 内存中的学习记录
    private var studyRecords: MutableList<StudyRecord> = mutableListOf()
    private var unlockedAchievements: MutableSet<String> = mutableSetOf()
    /**
     * Kept in unlock order here, but saved as a string set, so that order is not guaranteed after
     * a reload.
     */
    private var recentAchievements: MutableList<String> = mutableListOf()
    
    // StateFlow用于UI观察
    private val _readStories = MutableStateFlow<Set<String>>(emptySet())
    val readStories: StateFlow<Set<String>> = _readStories.asStateFlow()
    
    private val _masteredStories = MutableStateFlow<Set<String>>(emptySet())
    val masteredStories: StateFlow<Set<String>> = _masteredStories.asStateFlow()
    
    /**
     * calculateLearningStats runs during construction, so prefs, studyRecords and _masteredStories
     * must be declared above this line. At that moment the records are still empty; the init block
     * below reloads them and recomputes the stats.
     */
    private val _learningStats = MutableStateFlow(calculateLearningStats())
    val learningStats: StateFlow<LearningStats> = _learningStats.asStateFlow()
    
    init {
        loadDataFromPrefs()
    }
    
    /**
     * 记录学习活动
     */
    fun recordRead(storyId: Int, date: Date = Date()) {
        val record = StudyRecord(
            id = StudyRecord.generateId(storyId, date),
            storyId = storyId,
            date = date
        )
        // The record must be in the list before checkAchievements counts distinct stories.
        // updateStreak must also write its new values before checkAchievements reads the streak
        // back from preferences.
        studyRecords.add(record)
        
        // 更新学习统计
        updateStreak(date)
        
        // 检查成就解锁
        checkAchievements()
        
        // 更新派生的阅读集合和学习统计
        updateDerivedReadStories()
        updateLearningStats()

        // 保存数据
        saveDataToPrefs()
        
        Log.d(TAG, "记录阅读: 典故ID=${storyId}, 日期=${dateFormat.format(date)}")
    }
    
    /**
     * 获取学习统计数据
     */
    fun getStudyStats(totalStories: Int): ProgressStats {
        // Counts distinct story IDs, so reading story 3 five times counts as one.
        val readStories = studyRecords.map { it.storyId }.distinct().size
        // Number of distinct yyyy-MM-dd dates across all records.
        val studyDays = getStudyDays().size
        val currentStreak = prefs.getInt(KEY_CURRENT_STREAK, 0)
        val longestStreak = prefs.getInt(KEY_LONGEST_STREAK, 0)
        val achievements = unlockedAchievements.size
        val mastered = masteredStories.value.size
        val lastStudyDate = prefs.getString(KEY_LAST_STUDY_DATE, null)
        
        return ProgressStats(
            totalStories = totalStories,
            readStories = readStories,
            masteredStories = mastered,
            studyDays = studyDays,
            currentStreak = currentStreak,
            longestStreak = longestStreak,
            unlockedAchievements = achievements,
            lastStudyDate = lastStudyDate
        )
    }
    
    /**
     * 获取最近阅读记录
     */
    fun getRecentReadRecords(stories: List<Story>, limit: Int = 10): List<RecentReadRecord> {
        // 按典故ID分组，统计阅读次数和总时长
        val storyStats = studyRecords.groupBy { it.storyId }
            .mapValues { (_, records) ->
                val readCount = records.size
                val lastReadDate = records.maxByOrNull { it.date }?.date ?: Date()
                val totalDuration = records.sumOf { it.duration }
                Triple(readCount, lastReadDate, totalDuration)
            }
        
        // 按最近阅读时间排序，取前limit个
        val recentStoryIds = storyStats.entries
            .sortedByDescending { it.value.second }
            .map { it.key }
            .take(limit)
        
        return recentStoryIds.mapNotNull { storyId ->
            val story = stories.find { it.id == storyId }
            if (story != null) {
                // The !! holds because every storyId here came from storyStats's own keys.
                val (readCount, lastReadDate, totalDuration) = storyStats[storyId]!!
                RecentReadRecord(
                    storyId = storyId,
                    title = story.title,
                    historicalPeriod = story.historicalPeriod ?: "未知时期",
                    lastReadDate = lastReadDate,
                    readCount = readCount,
                    duration = totalDuration
                )
            } else null
        }
    }
    
    /**
     * 获取热力图数据（默认最近20周）
     */
    fun getHeatmapData(weeks: Int = 20): List<DayData> {
        val calendar = Calendar.getInstance()
        // The last instant of today, so every read made today falls inside the range.
        val endDate = calendar.apply {
            time = Date()
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }.time
        
        // Steps back the given number of weeks, then moves to Sunday of that week at midnight;
        // which Sunday depends on the Calendar's first day of week. With Sunday-first weeks and
        // weeks = 20, the range covers 141 days when today is Sunday and 147 days when today is
        // Saturday.
        val startDate = Calendar.getInstance().apply {
            time = endDate
            add(Calendar.WEEK_OF_YEAR, -weeks)
            set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
        
        val result = mutableListOf<DayData>()
        val dayCalendar = Calendar.getInstance().apply {
            time = startDate
        }
        
        // The range includes endDate, and each pass adds one calendar day. Every date from
        // startDate through today therefore gets exactly one entry, including days with a count of
        // 0.
        while (dayCalendar.time.before(endDate) || dayCalendar.time == endDate) {
            val currentDate = dayCalendar.time
            
            val readCount = getReadCountForDate(currentDate)
            val intensity = DayData.calculateIntensity(readCount)
            
            result.add(
                DayData(
                    date = currentDate,
                    intensity = intensity,
                    readCount = readCount
                )
            )
            
            dayCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        
        return result
    }
    
    /**
     * 重置所有学习进度数据
     */
    fun resetAllData() {
        studyRecords.clear()
        unlockedAchievements.clear()
        recentAchievements.clear()
        _readStories.value = emptySet()
        _masteredStories.value = emptySet()
        updateLearningStats()

        val editor = prefs.edit()
        // Clearing the file also removes the streak, last study date and total story keys, so
        // later calculations see a streak of 0 and a total of 200.
        editor.clear()
        editor.apply()

        Log.d(TAG, "所有学习进度数据已重置")
    }
    
    // 私有方法
    
    private fun updateStreak(currentDate: Date) {
        val currentStreak = prefs.getInt(KEY_CURRENT_STREAK, 0)
        val longestStreak = prefs.getInt(KEY_LONGEST_STREAK, 0)
        val lastStudyDateStr = prefs.getString(KEY_LAST_STUDY_DATE, null)
        
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val todayStart = calendar.time
        
        // A stored date parses to local midnight, the same as todayStart, so the comparisons below
        // are between whole days.
        val lastStudyDate: Date? = lastStudyDateStr?.let { dateFormat.parse(it) }
        if (lastStudyDate == null) {
            // 首次学习
            prefs.edit {
                putInt(KEY_CURRENT_STREAK, 1)
                putInt(KEY_LONGEST_STREAK, 1)
                putString(KEY_LAST_STUDY_DATE, dateFormat.format(todayStart))
            }
            return
        }
        
        // Calendar addition moves to the next calendar day even when that day is 23 or 25 hours
        // long.
        calendar.time = lastStudyDate
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val dayAfterLastStudy = calendar.time
        
        // For a last study day D, a read on D+1 raises the streak by one and a read on D+3 resets
        // it to 1. A second read on D, or a back-dated read before D, changes neither the streak
        // nor the last date.
        when {
            todayStart == dayAfterLastStudy -> {
                // 连续学习
                val newStreak = currentStreak + 1
                prefs.edit {
                    putInt(KEY_CURRENT_STREAK, newStreak)
                    putString(KEY_LAST_STUDY_DATE, dateFormat.format(todayStart))
                }
                // The longest streak only grows; the reset branch below never lowers it.
                if (newStreak > longestStreak) {
                    prefs.edit { putInt(KEY_LONGEST_STREAK, newStreak) }
                }
            }
            todayStart.after(dayAfterLastStudy) -> {
                // 中断后重新开始
                prefs.edit {
                    putInt(KEY_CURRENT_STREAK, 1)
                    putString(KEY_LAST_STUDY_DATE, dateFormat.format(todayStart))
                }
            }
            else -> {
                // 同一天再次学习，不更新连续天数
            }
        }
    }
    
    private fun checkAchievements() {
        // The argument only sets totalStories in the returned stats, which this method never
        // reads; unlocking uses readStories and currentStreak.
        val stats = getStudyStats(120) // 假设总共有120个典故
        
        ACHIEVEMENTS.forEach { achievement ->
            if (!unlockedAchievements.contains(achievement.id)) {
                val currentValue = when (achievement.id) {
                    "first_study" -> if (stats.readStories > 0) 1 else 0
                    "seven_day_streak" -> stats.currentStreak
                    "thirty_stories" -> stats.readStories
                    "hundred_stories" -> stats.readStories
                    "all_stories" -> stats.readStories
                    else -> 0
                }
                
                // A newly unlocked id goes into both collections, but it reaches preferences only
                // through the saveDataToPrefs call that recordRead makes afterwards.
                if (currentValue >= achievement.targetCount) {
                    unlockedAchievements.add(achievement.id)
                    recentAchievements.add(achievement.id)
                    Log.d(TAG, "成就解锁: ${achievement.title}")
                }
            }
        }
    }
    
    private fun getStudyDays(): Set<String> {
        return studyRecords.map { dateFormat.format(it.date) }.toSet()
    }
    
    private fun getReadCountForDate(date: Date): Int {
        val dateStr = dateFormat.format(date)
        // 按典故去重
        return studyRecords.filter { dateFormat.format(it.date) == dateStr }
            .map { it.storyId }
            .distinct()
            .size
    }
    
    private fun loadDataFromPrefs() {
        // 加载学习记录
        val recordsJson = prefs.getString(KEY_STUDY_RECORDS, null)
        if (recordsJson != null) {
            try {
                // A malformed string leaves an empty list, and the next save overwrites the stored
                // JSON with it.
                studyRecords = json.decodeFromString<List<StudyRecord>>(recordsJson).toMutableList()
            } catch (e: Exception) {
                Log.e(TAG, "加载学习记录失败: ${e.message}")
                studyRecords = mutableListOf()
            }
        }
        
        // 加载其他数据
        val studyDays = prefs.getStringSet(KEY_STUDY_DAYS, emptySet()) ?: emptySet()
        // The mastered set is loaded before updateLearningStats so its size is included in the
        // first published stats.
        _masteredStories.value = prefs.getStringSet(KEY_MASTERED_STORIES, emptySet()) ?: emptySet()
        updateDerivedReadStories()
        unlockedAchievements = (prefs.getStringSet(KEY_UNLOCKED_ACHIEVEMENTS, emptySet()) ?: emptySet()).toMutableSet()
        recentAchievements = (prefs.getStringSet(KEY_RECENT_ACHIEVEMENTS, emptySet()) ?: emptySet()).toMutableList()
        updateLearningStats()
        
        Log.d(TAG, "数据加载完成: 学习记录=${studyRecords.size}, 学习天数=${studyDays.size}, 已解锁成就=${unlockedAchievements.size}")
    }
    
    private fun saveDataToPrefs() {
        val editor = prefs.edit()
        
        // 保存学习记录
        try {
            // If encoding throws, the other keys are still written and the previously stored JSON
            // stays in place.
            editor.putString(KEY_STUDY_RECORDS, json.encodeToString(studyRecords))
        } catch (e: Exception) {
            Log.e(TAG, "保存学习记录失败: ${e.message}")
        }
        
        // 保存其他数据
        editor.putStringSet(KEY_STUDY_DAYS, getStudyDays())
        editor.putStringSet(KEY_MASTERED_STORIES, _masteredStories.value)
        editor.putStringSet(KEY_UNLOCKED_ACHIEVEMENTS, unlockedAchievements)
        editor.putStringSet(KEY_RECENT_ACHIEVEMENTS, recentAchievements.toSet())
        
        editor.apply()
    }
    
    // 基本的学习统计方法
    
    fun markStoryAsMastered(storyId: String) {
        val currentSet = _masteredStories.value.toMutableSet()
        val added = currentSet.add(storyId)
        
        // 只有真正新增的才更新并记录
        if (added) {
            _masteredStories.value = currentSet
            // The set is written here, and the recordRead call below saves it again along with
            // everything else.
            prefs.edit { putStringSet(KEY_MASTERED_STORIES, currentSet) }
            
            // 同时记录一次阅读，ID需能转为 Int
            val storyIdInt = storyId.toIntOrNull()
            // A non-numeric ID such as "abc" is still marked mastered, but it adds no read record,
            // streak change or achievement progress.
            if (storyIdInt != null) {
                recordRead(storyIdInt)
            } else {
                Log.w(TAG, "markStoryAsMastered: 非法的典故ID=$storyId，无法记录阅读事件")
            }
            
            // 更新学习统计
            updateLearningStats()
        }
    }
    
    fun unmarkStoryAsMastered(storyId: String) {
        val currentSet = _masteredStories.value.toMutableSet()
        val removed = currentSet.remove(storyId)
        
        // 只有真正移除的才更新
        if (removed) {
            _masteredStories.value = currentSet
            prefs.edit { putStringSet(KEY_MASTERED_STORIES, currentSet) }
            
            // 更新学习统计
            updateLearningStats()
        }
    }
    
    fun isStoryRead(storyId: String): Boolean {
        // IDs are compared as strings built by Int.toString, so "07" does not match story 7.
        return _readStories.value.contains(storyId)
    }
    
    fun getConsecutiveDays(): Int {
        return prefs.getInt(KEY_CURRENT_STREAK, 0)
    }
    
    /**
     * 设置总典故数
     */
    fun setTotalStories(count: Int) {
        prefs.edit { putInt(KEY_TOTAL_STORIES, count) }
        updateLearningStats()
    }
    
    private fun calculateLearningStats(): LearningStats {
        // Falls back to 200 until `setTotalStories` is called. For example, 50 distinct stories
        // read out of 200 gives a `progressPercentage` of 25.0.
        val totalStories = prefs.getInt(KEY_TOTAL_STORIES, 200)
        val readStories = studyRecords.map { it.storyId }.distinct().size
        val masteredStories = _masteredStories.value.size
        val consecutiveDays = getConsecutiveDays()
        val completionRate = if (totalStories > 0) {
            (readStories * 100.0f) / totalStories
        } else 0f
        
        return LearningStats(
            totalStories = totalStories,
            readStories = readStories,
            masteredStories = masteredStories,
            progressPercentage = completionRate,
            consecutiveDays = consecutiveDays
        )
    }
    
    private fun updateLearningStats() {
        _learningStats.value = calculateLearningStats()
    }
    
    private fun updateDerivedReadStories() {
        // Turns the Int story ids into strings so they compare directly with the string IDs used
        // for mastered stories and isStoryRead.
        _readStories.value = studyRecords.map { it.storyId.toString() }.toSet()
    }
}
