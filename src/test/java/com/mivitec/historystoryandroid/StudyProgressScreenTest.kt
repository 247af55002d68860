/*
 * Checks the study progress screen after real reads made through the app's UI: the summary
 * figures, the pixels drawn for the progress ring, today's heatmap cell, the recent-reads list,
 * the per-story states on the story map, and that resetting data returns all of these to their
 * empty values. The single test runs in order, because each section is reached by scrolling the
 * same screen. The reset at the end reuses the state built up by the earlier steps.
 */
package com.mivitec.historystoryandroid

import android.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasStateDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
class StudyProgressScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Uses the same yyyy-MM-dd form the screen is expected to show, so it matches the heatmap cell
     * description, the recent-read rows and the "last studied" line.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    /**
     * Scrolls the first scrollable node until a node matching the matcher is composed and on
     * screen.
     */
    private fun scrollTo(matcher: SemanticsMatcher) {
        composeRule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(matcher)
    }

    /** A figure tile holds its value and its label in one node. */
    private fun figure(label: String, value: String) = hasText(label) and hasText(value)

    /**
     * Native graphics mode makes captureToImage render real pixels, which the ring colour check
     * depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun readsShowInFiguresHeatmapRecentListAndStoryMapAndResetEmptiesThem() {
        composeRule.agreeAndWaitForData()
        // Reads two of the six stories and masters one, which gives 2/6 read, 1 mastered, and one
        // study day with a streak of 1.
        composeRule.readStory("卧薪尝胆")
        composeRule.readStory("完璧归赵", master = true)

        composeRule.openFromProfile("学习进度")
        composeRule.onNode(figure("已读典故", "2/6")).assertExists()
        composeRule.onNode(figure("已掌握", "1")).assertExists()
        composeRule.onNode(figure("学习天数", "1")).assertExists()
        composeRule.onNode(figure("当前连续", "1天")).assertExists()
        composeRule.onNodeWithText("上次学习：$today").assertExists()

        // 外环（已读 1/3，从 12 点顺时针）画在半径 52dp、线宽 8dp 的灰色底环上：
        // 3 点方向 50dp 处为绿色，58dp 处不是
        val ringCenter = composeRule.onNodeWithText("33%").fetchSemanticsNode().boundsInRoot.center
        val screen = composeRule.onRoot().captureToImage().asAndroidBitmap()
        val greenAt = listOf(50, 58).map { dp ->
            val x = ringCenter.x + dp * composeRule.density.density
            val pixel = screen.getPixel(x.roundToInt(), ringCenter.y.roundToInt())
            // A pixel counts as green only when its green channel exceeds its red channel by more
            // than 60.
            Color.green(pixel) > Color.red(pixel) + 60
        }
        assertEquals(listOf(true, false), greenAt)

        // 热力图：点今天的方块，显示当天读过的典故数
        composeRule.onAllNodes(hasScrollAction()).onFirst().performScrollToKey("heatmap")
        composeRule.onNodeWithContentDescription(today).performClick()
        composeRule.onNodeWithText("$today 阅读 2 个典故").assertExists()

        scrollTo(hasText("最近阅读"))
        // Each recent-read row shows the dynasty and the read date together in one node.
        composeRule.onNode(hasText("卧薪尝胆") and hasText("春秋 · $today")).assertExists()
        composeRule.onNode(hasText("完璧归赵") and hasText("战国 · $today")).assertExists()

        // 典故地图：已读、已掌握、未读分开标出
        scrollTo(hasText("完璧归赵") and hasStateDescription("已掌握"))
        composeRule.onNode(hasText("卧薪尝胆") and hasStateDescription("已读")).assertExists()
        composeRule.onNode(hasText("负荆请罪") and hasStateDescription("未读")).assertExists()

        // Reset sits behind the overflow menu and a confirm dialog. waitForIdle lets the cleared
        // state recompose before the checks below.
        composeRule.onNodeWithContentDescription("更多").performClick()
        composeRule.onNodeWithText("重置数据").performClick()
        composeRule.onNodeWithText("确定").performClick()
        composeRule.waitForIdle()

        // After the reset, the mastered story reads as unread and every figure returns to zero,
        // with 暂无 as the last study date.
        composeRule.onNode(hasText("完璧归赵") and hasStateDescription("未读")).assertExists()
        scrollTo(figure("已读典故", "0/6"))
        composeRule.onNode(figure("已掌握", "0")).assertExists()
        composeRule.onNode(figure("学习天数", "0")).assertExists()
        composeRule.onNodeWithText("上次学习：暂无").assertExists()
        scrollTo(hasText("最近阅读"))
        composeRule.onNodeWithText("暂无阅读记录").assertExists()
    }
}
