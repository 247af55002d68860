/*
 * Checks the reading-progress rules without any UI: how a day's read count maps to a heatmap
 * intensity level, how achievements are filtered by category and split into unlocked and locked
 * groups, and how ProgressManager builds its heatmap from recorded reads. The first three tests
 * call DayData and AchievementManager directly. The heatmap test first resets ProgressManager's
 * stored data, so reads from other tests cannot leak into its counts.
 */
package com.mivitec.historystoryandroid

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mivitec.historystoryandroid.data.manager.ProgressManager
import com.mivitec.historystoryandroid.data.model.AchievementCategory
import com.mivitec.historystoryandroid.data.model.AchievementManager
import com.mivitec.historystoryandroid.data.model.DayData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProgressRulesTest {

    @Test
    fun intensityBandsFollowTheReadCount() {
        // Each pair maps a read count to its expected level: negative and zero counts give 0, 1
        // gives 1, 2–3 give 2, 4–5 give 3, and 6 or more give 4, so the 40 entry checks that the
        // top band has no upper limit.
        val bands = mapOf(-1 to 0, 0 to 0, 1 to 1, 2 to 2, 3 to 2, 4 to 3, 5 to 3, 6 to 4, 40 to 4)
        bands.forEach { (readCount, level) ->
            assertEquals("readCount=$readCount", level, DayData.calculateIntensity(readCount))
        }
    }

    @Test
    fun filterKeepsOneCategoryInOrderAndAllKeepsTheList() {
        val all = AchievementManager.getAllAchievements()
        assertEquals(
            listOf("mastery_5", "mastery_20", "mastery_50", "mastery_100", "mastery_500", "mastery_1000"),
            AchievementManager.filterAchievements(all, AchievementCategory.MASTERY).map { it.id },
        )
        assertEquals(7, AchievementManager.filterAchievements(all, AchievementCategory.STREAK).size)
        // ALL must hand back the very same list instance, not an equal copy, which assertSame
        // checks by identity.
        assertSame(all, AchievementManager.filterAchievements(all, AchievementCategory.ALL))
        val readingOnly = AchievementManager.filterAchievements(all, AchievementCategory.READING)
        // Filtering an already filtered list by a different category yields nothing, so the filter
        // works only on the list it is given.
        assertEquals(emptyList<Any>(), AchievementManager.filterAchievements(readingOnly, AchievementCategory.STREAK))
    }

    @Test
    fun groupSplitsByUnlockedInOrderAndAlwaysHasBothGroups() {
        // Every third achievement (indexes 0, 3, 6, …) is marked unlocked, so both groups are
        // non-empty and each can be compared with the source order.
        val all = AchievementManager.getAllAchievements()
            .mapIndexed { index, achievement -> achievement.copy(isUnlocked = index % 3 == 0) }
        val groups = AchievementManager.groupAchievements(all)
        assertEquals(all.filterIndexed { index, _ -> index % 3 == 0 }, groups["unlocked"])
        assertEquals(all.filterIndexed { index, _ -> index % 3 != 0 }, groups["locked"])
        // An empty input still yields both keys, each with an empty list, so callers can read
        // either group without a null check.
        assertEquals(
            mapOf("unlocked" to emptyList<Any>(), "locked" to emptyList()),
            AchievementManager.groupAchievements(emptyList()),
        )
    }

    @Test
    fun heatmapRunsDayByDayFromASundayThroughTodayWithDistinctReadsPerDay() {
        val progress = ProgressManager(ApplicationProvider.getApplicationContext())
        // Clears earlier records so the counts below come only from these four reads.
        progress.resetAllData()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }.time
        // Story 1 is read twice today and story 2 once, yet today's expected count is 2, so repeat
        // reads of one story on one day count once.
        progress.recordRead(1)
        progress.recordRead(1)
        progress.recordRead(2)
        // The optional date argument backdates this read to yesterday.
        progress.recordRead(3, yesterday)

        val days = progress.getHeatmapData()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Walks a calendar from the first cell, one day per cell, so any gap or repeated day in
        // the list fails the comparison.
        val calendar = Calendar.getInstance().apply { time = days.first().date }
        assertEquals(Calendar.SUNDAY, calendar.get(Calendar.DAY_OF_WEEK))
        days.forEach { day ->
            assertEquals(format.format(calendar.time), format.format(day.date))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        assertEquals(format.format(Date()), format.format(days.last().date))
        // Beyond starting on a Sunday and ending today, the range must span more than 133 days.
        assertTrue(days.size > 19 * 7)

        assertEquals(2, days.last().readCount)
        assertEquals(DayData.LEVEL_2, days.last().intensity)
        assertEquals(1, days[days.size - 2].readCount)
        assertEquals(DayData.LEVEL_1, days[days.size - 2].intensity)
        // The first cell is far older than yesterday, so it has no reads and stays at level 0.
        assertEquals(0, days.first().readCount)
        assertEquals(DayData.LEVEL_0, days.first().intensity)
    }
}
