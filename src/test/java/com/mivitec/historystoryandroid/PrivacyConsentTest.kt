/*
 * Tests the first-start privacy flow in MainActivity and the standalone policy page. Before each
 * test the stored agreement flag is set to false through DataStoreManager, so each test starts as
 * a first start. Agreeing must store true and hide the dialog, also after the activity is
 * recreated. Disagreeing must finish the activity, and the full-policy link must start
 * PrivacyPolicyActivity. The second class launches that activity directly and checks its text and
 * its back button.
 */
package com.mivitec.historystoryandroid

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.mivitec.historystoryandroid.data.DataStoreManager
import com.mivitec.historystoryandroid.ui.privacy.PrivacyPolicyActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The consent dialog on a first start, agree, disagree and the full policy. */
@RunWith(RobolectricTestRunner::class)
class PrivacyConsentTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    private val context: Context = ApplicationProvider.getApplicationContext()

    // DataStore keeps its value for the whole JVM: start each test as a first start.
    @Before
    fun firstStart() = runBlocking { DataStoreManager.setPrivacyPolicyAgreed(context, false) }

    @Test
    fun agreeIsStoredAndLaterStartsSkipTheDialog() {
        composeRule.onNodeWithText("隐私政策").assertExists()
        composeRule.onNodeWithText("同意").performClick()
        // 我的 is a bottom tab, so its appearance means the main screen is up.
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("我的").fetchSemanticsNodes().isNotEmpty() }
        // The stored flag is read back as the first value of the DataStore flow.
        assertTrue(runBlocking { DataStoreManager.getPrivacyPolicyAgreedFlow(context).first() })
        composeRule.waitForIdle()
        composeRule.onNodeWithText("隐私政策").assertDoesNotExist()
        composeRule.onNodeWithText("我的").assertExists()

        // recreate rebuilds the activity, which reads the same stored flag, so the dialog must
        // stay away.
        composeRule.activityRule.scenario.recreate()
        composeRule.waitForIdle()
        composeRule.onNodeWithText("同意").assertDoesNotExist()
        composeRule.onNodeWithText("我的").assertExists()
    }

    @Test
    fun disagreeClosesTheActivity() {
        composeRule.onNodeWithText("不同意").performClick()
        composeRule.waitForIdle()
        // isFinishing is true once the activity has called finish.
        assertTrue(composeRule.activity.isFinishing)
    }

    @Test
    fun fullPolicyOpensItsPage() {
        composeRule.onNodeWithText("查看完整隐私政策").performClick()
        // Robolectric records the started intent instead of launching it, so the target is checked
        // through the intent's component.
        val started = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, started.component?.className)
    }
}

/** The full policy page shows the policy and its back closes it. */
@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyActivityTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<PrivacyPolicyActivity>()

    @Test
    fun backClosesThePage() {
        // A substring match, because the policy text is one long block.
        composeRule.onNodeWithText("本应用是一款离线学习应用", substring = true).assertExists()
        composeRule.onNodeWithContentDescription("返回").performClick()
        assertTrue(composeRule.activity.isFinishing)
    }
}
