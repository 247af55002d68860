package com.mivitec.historystoryandroid

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.mivitec.historystoryandroid.data.manager.FavoriteManager
import com.mivitec.historystoryandroid.data.manager.ProgressManager
import com.mivitec.historystoryandroid.data.model.Story
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under favourites (FavoriteManager) and study progress (ProgressManager). */
@RunWith(RobolectricTestRunner::class)
class ProgressAndFavoriteRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun clearPrefs() {
        listOf("favorite_stories", "study_progress").forEach {
            // commit writes synchronously, so managers built afterwards start from empty
            // preferences.
            context.getSharedPreferences(it, Context.MODE_PRIVATE).edit().clear().commit()
        }
    }

    /** Noon of the given day of March 2024, local time. */
    private fun day(dayOfMonth: Int): Date =
        Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, dayOfMonth, 12, 0) }.time

    @Test
    fun favoritesAddRemoveKeepDatesAndSurviveANewManager() {
        val favorites = FavoriteManager(context)
        favorites.addFavorite("1")
        val firstDate = favorites.getFavoriteDate("1")!!
        // A short pause so the second favourite's timestamp is strictly later than the first.
        Thread.sleep(5)
        favorites.addFavorite("2")
        favorites.addFavorite("1") // 已收藏：时间不变
        assertEquals(setOf("1", "2"), favorites.favoriteStories.value)
        assertEquals(firstDate, favorites.favoriteDates.value["1"])
        assertTrue(favorites.favoriteDates.value["2"]!! > firstDate)

        val reloaded = FavoriteManager(context)
        // A second manager on the same preferences loads identical dates.
        assertEquals(favorites.favoriteDates.value, reloaded.favoriteDates.value)
        reloaded.removeFavorite("1")
        reloaded.removeFavorite("9") // 未收藏：无变化
        assertEquals(setOf("2"), reloaded.favoriteStories.value)
        assertNull(reloaded.getFavoriteDate("1"))
        assertEquals(setOf("2"), reloaded.favoriteDates.value.keys)
    }

    @Test
    fun streakCountsConsecutiveDaysAndRestartsAfterAGap() {
        val progress = ProgressManager(context)
        progress.recordRead(1, day(1))
        progress.recordRead(2, day(1)) // 同一天：不变
        assertEquals(1, progress.getConsecutiveDays())
        progress.recordRead(1, day(2)) // 次日：+1
        progress.recordRead(3, day(3))
        // Days 1, 1, 2 and 3 give a streak of 1, 1, 2 and 3.
        assertEquals(3, progress.getConsecutiveDays())
        progress.recordRead(4, day(5)) // 中断：从 1 重新开始，最长保持
        val stats = progress.getStudyStats(6)
        // Day 5 skips day 4, so the current streak restarts at 1 while the longest stays 3. The
        // study days are 1, 2, 3 and 5, which makes 4, and the distinct stories are 1 to 4, also
        // 4.
        assertEquals(1, stats.currentStreak)
        assertEquals(3, stats.longestStreak)
        assertEquals(4, stats.studyDays)
        assertEquals(4, stats.readStories)
    }

    @Test
    fun achievementsUnlockAtTheirTargets() {
        val progress = ProgressManager(context)
        assertEquals(0, progress.getStudyStats(120).unlockedAchievements)
        progress.recordRead(1, day(1))
        // The first read unlocks one achievement.
        assertEquals(1, progress.getStudyStats(120).unlockedAchievements) // 初学乍练
        (2..7).forEach { progress.recordRead(1, day(it)) }
        // Reading on days 2 to 7 makes 7 consecutive days, the second unlock.
        assertEquals(2, progress.getStudyStats(120).unlockedAchievements) // 持之以恒：连续 7 天
        (2..30).forEach { progress.recordRead(it, day(7)) }
        // Ids 2 to 30 together with id 1 make 30 distinct stories, the third unlock.
        assertEquals(3, progress.getStudyStats(120).unlockedAchievements) // 小有成就：30 个典故
    }

    @Test
    fun recordsAndMasteredSurviveANewManagerOnTheSamePrefs() {
        val progress = ProgressManager(context)
        progress.recordRead(1, day(1))
        progress.recordRead(1, day(2))
        progress.markStoryAsMastered("2")
        progress.markStoryAsMastered("3")
        // Unmarking removes 3 from mastered, but the read it recorded stays.
        progress.unmarkStoryAsMastered("3")

        val reloaded = ProgressManager(context)
        assertEquals(setOf("1", "2", "3"), reloaded.readStories.value) // 标记掌握也记一次阅读
        assertEquals(setOf("2"), reloaded.masteredStories.value)
        assertEquals(progress.getStudyStats(6), reloaded.getStudyStats(6))
        // 日期经 DateSerializer 存取后不变
        val stories = (1..2).map { Story(it, "典故$it", "", "", "", "", "", "", true, emptyList()) }
        val records = reloaded.getRecentReadRecords(stories)
        assertEquals(progress.getRecentReadRecords(stories), records)
        assertEquals(day(2), records.single { it.storyId == 1 }.lastReadDate)
        // Story 1 was read on days 1 and 2, so the reloaded record has a count of 2 and day 2 as
        // its last read date.
        assertEquals(2, records.single { it.storyId == 1 }.readCount)
    }
}
