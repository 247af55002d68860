/*
 * Drives the achievement badge page end to end through the real activity. The test starts as a
 * fresh user with everything locked, then reads five stories from Discover and marks two of them
 * mastered. It then checks the unlocked count, the percentage, per-badge progress, the section
 * order and the category filters. Resetting data from the study progress menu must bring every
 * count back to zero. Each step depends on the state the previous one left behind, so the order of
 * steps matters.
 */
package com.mivitec.historystoryandroid

import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AchievementScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Returns the node's top edge in root coordinates, so a smaller value means the node sits
     * higher on screen; it is used to check the order of section headers and badges.
     */
    private fun top(text: String) = composeRule.onNodeWithText(text).getUnclippedBoundsInRoot().top

    /**
     * The back press goes through the activity's dispatcher and then waits for idle, so the next
     * lookup sees the previous screen fully recomposed.
     */
    private fun back() {
        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        composeRule.waitForIdle()
    }

    @Test
    fun figuresFollowTheUserProgressAndFilterByCategory() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromProfile("成就徽章")
        // 新用户：全部未解锁
        composeRule.onNodeWithText("0/19").assertExists()
        composeRule.onNodeWithText("已解锁（0）").assertExists()
        composeRule.onNodeWithText("未解锁（19）").assertExists()
        // A new user has no unlocked badge, so the "最新" marker must not be shown at all.
        composeRule.onNodeWithText("最新").assertDoesNotExist()
        back()

        // 读五个典故，其中两个标记掌握
        listOf("破釜沉舟", "三顾茅庐", "草船借箭").forEach { composeRule.readStory(it) }
        listOf("负荆请罪", "卧薪尝胆").forEach { composeRule.readStory(it, master = true) }

        composeRule.openFromProfile("成就徽章")
        // One unlocked badge out of 19 gives about 5.3%, which is shown as "5%". "5/5" is the
        // progress of the five reads just made.
        composeRule.onNodeWithText("1/19").assertExists()
        composeRule.onNodeWithText("5%").assertExists()
        composeRule.onNodeWithText("5/5").assertExists()
        // Together with the next assertion, this checks the vertical order: the unlocked header,
        // then the unlocked badge, then the locked header.
        assertTrue(top("已解锁（1）") < top("初学者"))
        assertTrue(top("初学者") < top("未解锁（18）"))
        // The mastery badge lies below the visible area, so the first scrollable list is scrolled
        // to it before its "2/5" progress from the two mastered stories is checked.
        composeRule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("初步掌握"))
        composeRule.onNodeWithText("2/5").assertExists()

        // Selecting a category filter narrows both section counts to that category: no badge is
        // unlocked among its 6, and the reading badge "初学者" disappears.
        composeRule.scrollToAndClick("熟悉掌握")
        composeRule.onNodeWithText("已解锁（0）").assertExists()
        composeRule.onNodeWithText("未解锁（6）").assertExists()
        composeRule.onNodeWithText("初步掌握").assertExists()
        composeRule.onNodeWithText("初学者").assertDoesNotExist()

        // 连续学习一天：初心者 1/3
        composeRule.scrollToAndClick("连续学习")
        composeRule.onNodeWithText("未解锁（7）").assertExists()
        composeRule.onNodeWithText("1/3").assertExists()
        back()

        // 重置数据后回到 0
        composeRule.scrollToAndClick("学习进度")
        // Reset sits behind the overflow menu and needs a confirmation tap; after going back, the
        // badge page is opened again to read the cleared counts.
        composeRule.onNodeWithContentDescription("更多").performClick()
        composeRule.onNodeWithText("重置数据").performClick()
        composeRule.onNodeWithText("确定").performClick()
        back()
        composeRule.scrollToAndClick("成就徽章")
        composeRule.onNodeWithText("0/19").assertExists()
        composeRule.onNodeWithText("已解锁（0）").assertExists()
    }
}
