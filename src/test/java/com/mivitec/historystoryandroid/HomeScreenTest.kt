/*
 * Checks the bottom bar and the Home screen from the app's start. The four tabs switch and show as
 * selected, detail routes hide the bar, and back restores it. Home shows the day's stored story,
 * refreshes it, and leads to categories, shortcuts and every feature route. The bar is found
 * through nodes with the Tab role, and it counts as hidden when none exist. The story on screen is
 * compared against the pick that a fresh DailyStoryManager reads back over the loaded stories, not
 * against a fixed title.
 */
package com.mivitec.historystoryandroid

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.mivitec.historystoryandroid.data.manager.DailyStoryManager
import com.mivitec.historystoryandroid.ui.navigation.Screen
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bottom bar and Home, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Matches nodes whose Role is Tab; combined with hasText it singles out one tab in the bar.
     */
    private val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    private fun back() {
        // The back press is dispatched on the UI thread, and waitForIdle lets navigation and
        // recomposition settle before any assertion.
        composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }
        composeRule.waitForIdle()
    }

    /**
     * Zero Tab-role nodes is taken as the bar being hidden.
     */
    private fun assertBarHidden() = composeRule.onAllNodes(tab).assertCountEquals(0)

    /** The day's stored pick, which Home must be showing. */
    private fun storedPick(): String =
        DailyStoryManager(ApplicationProvider.getApplicationContext())
            .getTodayStory(HistoryStoryApplication.dataManager.stories)!!.title

    private fun waitForTodayStory() {
        composeRule.waitUntil(5_000) {
            // Home shows this loading text until today's story is ready, so its absence means the
            // title can be asserted.
            composeRule.onAllNodesWithText("正在加载今日典故…").fetchSemanticsNodes().isEmpty()
        }
    }

    @Test
    fun bottomBarSwitchesTabsAndIsHiddenOnDetailRoutes() {
        composeRule.agreeAndWaitForData()
        // Four tabs are expected: 首页, 发现, 收藏 and 我的.
        composeRule.onAllNodes(tab).assertCountEquals(4)

        composeRule.openTab("发现")
        composeRule.onNode(hasText("发现") and tab).assertIsSelected()
        composeRule.onNodeWithText("朝代").assertExists()
        composeRule.openTab("收藏")
        composeRule.onNode(hasText("收藏") and tab).assertIsSelected()
        composeRule.onNodeWithContentDescription("切换为正序").assertExists()
        composeRule.openTab("我的")
        composeRule.onNode(hasText("我的") and tab).assertIsSelected()
        composeRule.onNodeWithText(Screen.StudyProgress.label).assertExists()
        composeRule.openTab("首页")
        composeRule.onNode(hasText("首页") and tab).assertIsSelected()
        composeRule.onNodeWithText("今日典故", substring = true).assertExists()

        composeRule.scrollToAndClick(Screen.HistoricalPeriod.label)
        // Opening a category card is a detail route, so all tabs disappear; after back the count
        // returns to four.
        assertBarHidden()
        back()
        composeRule.onAllNodes(tab).assertCountEquals(4)
    }

    @Test
    fun homeShowsTodayStoryAndLeadsToCategoriesTabsAndFeatures() {
        composeRule.agreeAndWaitForData()
        waitForTodayStory()
        val first = storedPick()
        composeRule.onNodeWithText(first).assertExists()

        // Refresh stores a new pick and shows it; six stories make a different one come up soon.
        var shown = first
        // Up to 40 refreshes are tried. Once the stored pick differs, the if makes every later
        // pass do nothing. For example, if the third press changes the story, passes 4 to 40 are
        // skipped. Each pass reads the pick back from storage and checks that it is on screen.
        repeat(40) {
            if (shown == first) {
                composeRule.onNodeWithContentDescription("换一个").performClick()
                composeRule.waitForIdle()
                shown = storedPick()
                composeRule.onNodeWithText(shown).assertExists()
            }
        }
        // This fails only if all 40 refreshes kept the first story.
        assertNotEquals(first, shown)

        // Today's story opens the story detail route.
        composeRule.onNodeWithText(shown).performClick()
        composeRule.waitForIdle()
        assertBarHidden()
        composeRule.onNodeWithText(shown).assertExists()
        composeRule.onNodeWithContentDescription("朗读").assertExists()
        // The Home header being gone shows that the detail route replaced Home rather than sitting
        // over it.
        composeRule.onAllNodesWithText("今日典故", substring = true).assertCountEquals(0)
        back()

        // A category card opens its page.
        composeRule.scrollToAndClick(Screen.CoreTheme.label)
        composeRule.onNodeWithText("智慧谋略").assertExists()
        back()

        // A shortcut switches tab.
        composeRule.scrollToAndClick("我的收藏")
        // The shortcut switches tab instead of pushing a route, so the bar stays and 收藏 is
        // selected.
        composeRule.onNode(hasText("收藏") and tab).assertIsSelected()

        // Every feature entry opens its route, which hides the bar.
        listOf(
            Screen.Xiehouyu, Screen.DynastyMedia, Screen.Idiom,
            Screen.IdiomRecite, Screen.Dictionary, Screen.AncientLiterature
        ).forEach { screen ->
            composeRule.openFromHome(screen.label)
            // Each feature route is a detail route, so the bar must be gone.
            assertBarHidden()
            composeRule.onAllNodesWithText("今日典故", substring = true).assertCountEquals(0)
            // 页面自己的标题
            composeRule.onAllNodesWithText(screen.label).onFirst().assertExists()
            // Back returns to Home each time, so openFromHome can reach the next entry.
            back()
        }
    }
}
