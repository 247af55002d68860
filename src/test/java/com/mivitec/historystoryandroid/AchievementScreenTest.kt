package com.mivitec.historystoryandroid

import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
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

    private fun top(text: String) = composeRule.onNodeWithText(text).getUnclippedBoundsInRoot().top

    @Test
    fun listsAchievementsGroupsTheUnlockedAndFiltersByCategory() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromProfile("成就徽章")

        // AchievementViewModel 的示例进度：只有“初心者”（连续学习3天）已解锁，且是最近解锁的
        composeRule.onNodeWithText("1/19").assertExists()
        composeRule.onNodeWithText("5%").assertExists()
        composeRule.onNodeWithText("最新").assertExists()
        composeRule.onNodeWithText("3/3").assertExists()
        assertTrue(top("已解锁（1）") < top("初心者"))
        assertTrue(top("初心者") < top("未解锁（18）"))
        // 未解锁组里有“初学者”（阅读 3/5）
        composeRule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("初学者"))
        composeRule.onNodeWithText("3/5").assertExists()

        composeRule.scrollToAndClick("熟悉掌握")
        composeRule.onNodeWithText("已解锁（0）").assertExists()
        composeRule.onNodeWithText("未解锁（6）").assertExists()
        composeRule.onNodeWithText("初步掌握").assertExists()
        composeRule.onNodeWithText("初心者").assertDoesNotExist()
        composeRule.onNodeWithText("初学者").assertDoesNotExist()

        composeRule.scrollToAndClick("连续学习")
        composeRule.onNodeWithText("已解锁（1）").assertExists()
        composeRule.onNodeWithText("未解锁（6）").assertExists()
        composeRule.onNodeWithText("初心者").assertExists()
    }
}
