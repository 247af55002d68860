/*
 * Unit checks of two rules that Home and the period pages rely on. DailyStoryManager must keep one
 * pick per day, replace it only through a non-empty refresh, and return null for empty input.
 * HistoricalPeriod.fromString must map exact, trimmed, partial and alias names and reject null,
 * blank and unknown text. The manager keeps state between calls, so the asserted order matters.
 */
package com.mivitec.historystoryandroid

import androidx.test.core.app.ApplicationProvider
import com.mivitec.historystoryandroid.data.manager.DailyStoryManager
import com.mivitec.historystoryandroid.data.model.HistoricalPeriod
import com.mivitec.historystoryandroid.data.model.Story
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules Home and the period pages rest on. */
@RunWith(RobolectricTestRunner::class)
class DailyStoryAndPeriodRulesTest {
    /**
     * Builds a Story from id and title only, filling the remaining positional fields with empty
     * strings, false and an empty list.
     */
    private fun story(id: Int, title: String) =
        Story(id, title, "", "", "", "", "", "", false, emptyList())

    @Test
    fun dailyStoryKeepsTheDaysPickRefreshReplacesItAndEmptyGivesNull() {
        val manager = DailyStoryManager(ApplicationProvider.getApplicationContext())
        val stories = listOf(story(1, "卧薪尝胆"), story(2, "完璧归赵"), story(3, "负荆请罪"))
        val pick = manager.getTodayStory(stories)
        // Five further calls return the same story, so the day's pick is kept rather than drawn
        // again.
        repeat(5) { assertEquals(pick, manager.getTodayStory(stories)) }

        val other = story(9, "草船借箭")
        // Refreshing from a one-story list must return that story, and the new pick then holds for
        // later calls that include it.
        assertEquals(other, manager.refreshTodayStory(listOf(other)))
        assertEquals(other, manager.getTodayStory(stories + other))

        // Empty input gives null from both calls.
        assertNull(manager.getTodayStory(emptyList()))
        assertNull(manager.refreshTodayStory(emptyList()))
        // An empty refresh leaves the day's pick alone.
        assertEquals(other, manager.getTodayStory(stories + other))
    }

    @Test
    fun periodFromStringMatchesExactPartialAndAliasNames() {
        // "春秋战国" maps to its own combined period rather than to "春秋" by partial match, surrounding
        // spaces are trimmed, "春秋时期" still finds "春秋", and "秦汉" resolves to the transition period.
        assertEquals(HistoricalPeriod.SPRING_AUTUMN, HistoricalPeriod.fromString("春秋"))
        assertEquals(HistoricalPeriod.SPRING_AUTUMN_WARRING_STATES, HistoricalPeriod.fromString("春秋战国"))
        assertEquals(HistoricalPeriod.THREE_KINGDOMS, HistoricalPeriod.fromString(" 三国 "))
        assertEquals(HistoricalPeriod.SPRING_AUTUMN, HistoricalPeriod.fromString("春秋时期"))
        assertEquals(HistoricalPeriod.XIA, HistoricalPeriod.fromString("夏"))
        assertEquals(HistoricalPeriod.QIN_HAN_TRANSITION, HistoricalPeriod.fromString("秦汉"))
        assertNull(HistoricalPeriod.fromString(null))
        assertNull(HistoricalPeriod.fromString("  "))
        assertNull(HistoricalPeriod.fromString("罗马"))
    }
}
