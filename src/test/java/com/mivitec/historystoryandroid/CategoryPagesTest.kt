/*
 * Walks Home's three category pages, historical periods, core themes and character categories,
 * down to a story or character detail. It then checks the empty and unknown states of the detail
 * screens by composing them directly. A last test checks that Profile's items open full-screen
 * routes without the bottom bar. Assertions rely on the shipped data, for example one story in
 * "春秋" and two in "智慧谋略".
 */
package com.mivitec.historystoryandroid

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.screens.CharacterCategoryDetailScreen
import com.mivitec.historystoryandroid.ui.screens.CoreThemeDetailScreen
import com.mivitec.historystoryandroid.ui.screens.HistoricalPeriodDetailScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home's category pages down to a story or character, and Profile. */
@RunWith(RobolectricTestRunner::class)
class CategoryPagesTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * The back press is posted onto the UI thread, then the test waits for idle.
     */
    private fun back() {
        composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }
        composeRule.waitForIdle()
    }

    /**
     * Passes only when no node at all carries the text; it is used to prove the previous page was
     * replaced.
     */
    private fun assertGone(text: String) = composeRule.onAllNodesWithText(text).assertCountEquals(0)

    @Test
    fun periodPageOpensAPeriodAndItsStory() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome(Screen.HistoricalPeriod.label)
        composeRule.onNodeWithText("上古").assertExists()

        composeRule.scrollToAndClick("春秋")
        composeRule.onNodeWithText("礼崩乐坏，百家争鸣的开始").assertExists()
        composeRule.onNodeWithText("共 1 个典故").assertExists()
        composeRule.onNodeWithText("卧薪尝胆").assertExists()
        composeRule.onNodeWithText("卧薪尝胆").performClick()
        composeRule.waitForIdle()
        // The period description is gone while the title remains, so the story detail replaced the
        // period page; the read-aloud button confirms which screen is showing.
        assertGone("礼崩乐坏，百家争鸣的开始")
        composeRule.onNodeWithText("卧薪尝胆").assertExists()
        composeRule.onNodeWithContentDescription("朗读").assertExists()
        back()

        // The back button returns to the periods; a period without stories says so.
        composeRule.onNodeWithContentDescription("返回").performClick()
        composeRule.waitForIdle()
        composeRule.scrollToAndClick("唐朝")
        composeRule.onNodeWithText("该时期暂无典故").assertExists()
    }

    @Test
    fun themePageOpensAThemeAndItsStory() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome(Screen.CoreTheme.label)
        composeRule.scrollToAndClick("智慧谋略")
        composeRule.onNodeWithText("共 2 个典故").assertExists()
        composeRule.onNodeWithText("完璧归赵").assertExists()
        composeRule.scrollToAndClick("草船借箭")
        assertGone("共 2 个典故")
        composeRule.onNodeWithText("草船借箭").assertExists()
        composeRule.onNodeWithContentDescription("朗读").assertExists()
    }

    @Test
    fun characterCategoryPageOpensACategoryAndItsCharacter() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome(Screen.Character.label)
        composeRule.scrollToAndClick("军师谋士")
        composeRule.onNodeWithText("诸葛亮").assertExists()
        composeRule.onNodeWithText("别名：孔明、卧龙").assertExists()
        assertGone("刘备")
        composeRule.onNodeWithText("诸葛亮").performClick()
        composeRule.waitForIdle()
        composeRule.onNodeWithText(Screen.CharacterDetail.label).assertExists()
        composeRule.onNodeWithText("三顾茅庐").assertExists()
    }

    @Test
    fun detailScreensSayWhenTheNameIsUnknownOrTheCategoryEmpty() {
        composeRule.agreeAndWaitForData()
        // Replaces the activity's content with four detail screens stacked in equal-weight boxes,
        // so all of them compose at once. They get an unknown period name, a null theme, an
        // unknown category and a category with no characters.
        composeRule.runOnUiThread {
            composeRule.activity.setContent {
                val navController = rememberNavController()
                Column {
                    Box(Modifier.weight(1f)) { HistoricalPeriodDetailScreen(navController, "罗马") }
                    Box(Modifier.weight(1f)) { CoreThemeDetailScreen(navController, null) }
                    Box(Modifier.weight(1f)) { CharacterCategoryDetailScreen(navController, "不存在") }
                    Box(Modifier.weight(1f)) { CharacterCategoryDetailScreen(navController, "宦官权臣") }
                }
            }
        }
        composeRule.waitForIdle()
        composeRule.onNodeWithText("未找到该历史时期").assertExists()
        composeRule.onNodeWithText("未找到该主题").assertExists()
        composeRule.onNodeWithText("未找到该人物分类").assertExists()
        composeRule.onNodeWithText("该分类暂无人物").assertExists()
    }

    @Test
    fun profileItemsOpenTheirRoutes() {
        // A read is recorded before the UI starts. The count is then read from the manager rather
        // than fixed, because earlier state can add further reads.
        HistoryStoryApplication.learningProgressManager.recordRead(1)
        composeRule.agreeAndWaitForData()
        composeRule.openTab("我的")
        val read = HistoryStoryApplication.learningProgressManager.readStories.value.size
        composeRule.onNodeWithText("已读 $read 篇").assertExists()

        val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        listOf(Screen.StudyProgress, Screen.Achievement, Screen.AncientFavorites).forEach { screen ->
            composeRule.openFromProfile(screen.label)
            // No node has the Tab role, so these routes hide the bottom bar; the Profile read
            // count being gone shows the page really changed.
            composeRule.onAllNodes(tab).assertCountEquals(0)
            assertGone("已读 $read 篇")
            composeRule.onNodeWithText(screen.label).assertExists()
            back()
        }
    }
}
