/*
 * Checks the rating-prompt rules of the shared appRatingManager. Counters are raised through its
 * public record methods, and some are overwritten directly in its SharedPreferences to move time
 * and counts. The test walks each gate in turn: install age, sessions, significant events,
 * once-per-version prompting, and the cap of three prompts per year. Each assertion depends on the
 * values written before it.
 */
package com.mivitec.historystoryandroid

import android.content.Context
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rating eligibility through HistoryStoryApplication.appRatingManager. */
@RunWith(RobolectricTestRunner::class)
class AppRatingTest {
    /**
     * The same preferences file the manager reads, edited directly here to backdate the install
     * time and set counters without waiting.
     */
    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("app_rating_prefs", Context.MODE_PRIVATE)
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24L * 60 * 60 * 1000

    @Test
    fun eligibleOnlyAfterDaysSessionsAndEventsOncePerVersionWithinTheYearlyLimit() {
        val rating = HistoryStoryApplication.appRatingManager
        repeat(5) { rating.recordAppSession() }
        repeat(3) { rating.recordSignificantEvent() }
        // 刚安装：天数不足
        assertFalse(rating.shouldAskForRating())

        // With install seven days back, the test brings session_count to 4 and then 5, and the
        // event count to 2 and then 3. Eligibility turns true only once all three are met.
        prefs.edit { putLong("install_time", System.currentTimeMillis() - 7 * day) }
        prefs.edit { putInt("session_count", 4) }
        assertFalse(rating.shouldAskForRating())
        rating.recordAppSession()
        prefs.edit { putInt("significant_event_count", 2) }
        assertFalse(rating.shouldAskForRating())
        rating.recordSignificantEvent()
        assertTrue(rating.shouldAskForRating())

        // 每个版本只请求一次
        rating.markRatingRequested()
        assertFalse(rating.shouldAskForRating())

        // 其他版本时：一年内三次封顶，超过一年后重新计数
        prefs.edit { putString("last_version_prompted_for_review", "1.2"); putInt("rating_request_count", 3) }
        assertFalse(rating.shouldAskForRating())
        // Moving the last prompt 366 days back lifts the cap, and the manager resets the stored
        // count to 0 while checking.
        prefs.edit { putLong("last_rating_request_time", System.currentTimeMillis() - 366 * day) }
        assertTrue(rating.shouldAskForRating())
        assertTrue(prefs.getInt("rating_request_count", -1) == 0)
    }
}
