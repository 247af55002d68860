/*
 * Tests the xiehouyu screen opened from Home: the list shows multi-part answers on separate lines,
 * the random card changes on 换一条, and search matches the answer half. It also tests the rule that
 * splits an answer string into its parts. The screen test waits for the card's button before
 * touching the list. Its search counts allow for the random card, which shows one riddle outside
 * the filtered list.
 */
package com.mivitec.historystoryandroid

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.mivitec.historystoryandroid.data.model.XiehouyuItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XiehouyuScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * The six riddle fronts whose on-screen counts are checked after the search.
     */
    private val riddles = listOf("周瑜打黄盖", "司马昭之心", "孔夫子搬家", "刘备借荆州", "八仙过海", "关公面前耍大刀")

    /** The riddle on the random card: the card holds the "换一条" button, its second text is the riddle. */
    private fun cardRiddle(): String {
        // Takes the parent of the button node and the first text of each child. Throws if the card
        // has no parent or fewer than two text children.
        val card = composeRule.onNodeWithText("换一条").fetchSemanticsNode().parent!!
        return card.children.mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text }[1]
    }

    @Test
    fun listSearchAndNextRiddle() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome("歇后语小馆")
        // The screen fills in asynchronously, so the test waits up to 5 seconds for the card
        // button.
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("换一条").fetchSemanticsNodes().isNotEmpty() }

        // 列表：两段答案各占一行
        composeRule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("关公面前耍大刀"))
        composeRule.onNodeWithText("—— 自不量力").assertExists()
        composeRule.onNodeWithText("—— 班门弄斧").assertExists()

        // 换一条：卡片换成另一条
        composeRule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("换一条"))
        val before = cardRiddle()
        composeRule.onNodeWithText("换一条").performClick()
        composeRule.waitForIdle()
        // One tap must put a different riddle on the card.
        assertNotEquals(before, cardRiddle())

        // 搜索下半句：只剩一条（卡片上的那条另算）
        val card = cardRiddle()
        composeRule.onNode(hasSetTextAction()).performTextInput("书")
        composeRule.waitForIdle()
        riddles.forEach { riddle ->
            val expected = (if (riddle == "孔夫子搬家") 1 else 0) + (if (riddle == card) 1 else 0)
            composeRule.onAllNodesWithText(riddle).assertCountEquals(expected)
        }
    }

    @Test
    fun answerListSplitsOnEitherSemicolonAndDropsBlanks() {
        // Both the full-width ； and the ASCII ; split parts, each part is trimmed, and empty
        // pieces, such as the one after the trailing ;, are dropped.
        assertEquals(listOf("一个愿打", "一个愿挨"), XiehouyuItem(0, "周瑜打黄盖", "一个愿打；一个愿挨").answerList)
        assertEquals(listOf("a", "b"), XiehouyuItem(1, "r", " a ；; b;").answerList)
    }
}
