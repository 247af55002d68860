/*
 * Tests the idiom lookup screen end to end and two of its helpers directly. The UI test reads the
 * lazy list through semantics. rowWords takes the first text of each clickable child, and cardWord
 * takes the second text under the parent of 换一条. It covers stroke and pinyin sorting in both
 * directions, the random card, abbreviation search, the detail content and read-aloud through
 * Robolectric's TextToSpeech shadow. It also checks that the query and sort survive back
 * navigation. filterIdioms and firstCharStrokeCount are checked on fixed inputs, including a blank
 * query, a result limit and the 99 result.
 */
package com.mivitec.historystoryandroid

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.mivitec.historystoryandroid.data.model.Idiom
import com.mivitec.historystoryandroid.ui.screens.IdiomStrokeHelper
import com.mivitec.historystoryandroid.ui.screens.filterIdioms
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class IdiomScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Flattens the node's Text property into plain strings; a node with no text gives an empty
     * list.
     */
    private fun texts(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Words of the list rows shown, from the top (the rows are the list's clickable children). */
    private fun rowWords(): List<String> {
        // Index 0 holds the random card, which cardWord scrolls to, so scrolling to 1 brings the
        // rows into composition.
        composeRule.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
        // Only composed children are in the tree, so this lists the rows on screen, not the whole
        // data set.
        return composeRule.onNode(hasScrollToIndexAction()).fetchSemanticsNode().children
            .filter { SemanticsActions.OnClick in it.config }
            .map { texts(it).first() }
    }

    /** The word on the random card, the card that holds "换一条". */
    private fun cardWord(): String {
        composeRule.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        // The card is located as the parent of 换一条; the !! fails the test if that node has no
        // parent.
        val card = composeRule.onNodeWithText("换一条").fetchSemanticsNode().parent!!
        // The texts of all the card's children are joined in order, and the second one is taken as
        // the word.
        return card.children.flatMap { texts(it) }[1]
    }

    @Test
    fun searchSortRandomAndDetailReadAloud() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome("成语查询")
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("换一条").fetchSemanticsNodes().isNotEmpty() }

        // 笔画升序一(1)、降序破(10)在前；拼音降序 y、升序 f 在前
        assertEquals("一鼓作气", rowWords().first())
        // The button shows the current direction, so pressing 升序 flips to descending and 破 (10
        // strokes) leads instead of 一 (1).
        composeRule.onNodeWithText("升序").performClick()
        assertEquals("破釜沉舟", rowWords().first())
        // Switching the key keeps descending order, so the y-initial word comes first.
        composeRule.onNodeWithText("拼音首字母").performClick()
        assertEquals("一鼓作气", rowWords().first())
        // Pressing 降序 flips to ascending, so the f-initial 负荆请罪 leads, followed by 画蛇添足.
        composeRule.onNodeWithText("降序").performClick()
        assertEquals(listOf("负荆请罪", "画蛇添足"), rowWords().take(2))

        val before = cardWord()
        composeRule.onNodeWithText("换一条").performClick()
        // One press of 换一条 must change the word on the card.
        assertNotEquals(before, cardWord())

        // 按首字母缩写搜索
        composeRule.onNode(hasSetTextAction()).performTextInput("wxcd")
        composeRule.waitForIdle()
        assertEquals(listOf("卧薪尝胆"), rowWords())

        // The order is ascending after the earlier 降序 press, so this flips back to descending;
        // that is why 降序 is expected after returning.
        composeRule.onNodeWithText("升序").performClick()
        // Clicking the row's pinyin line opens its detail page.
        composeRule.onNodeWithText("wò xīn cháng dǎn").performClick()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("成语详情").fetchSemanticsNodes().isNotEmpty() }
        // performScrollToNode fails when no node matches, so each line both finds and asserts one
        // detail field.
        listOf(
            "wò xīn cháng dǎn",
            "—— 《史记·越王勾践世家》",
            "—— 宋·苏轼《拟孙权答曹操书》",
            "发愤图强、自强不息",
            "联合式；作谓语、定语；含褒义",
        ).forEach { text -> composeRule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)) }

        // 朗读：引擎就绪后读出成语、释义、出处、例句
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // Calling the captured init listener with SUCCESS marks the engine ready before 朗读 is
        // pressed.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        composeRule.onNodeWithContentDescription("朗读").performClick()
        composeRule.waitForIdle()
        // spokenTextList keeps each spoken text in order: the word comes first, and the example
        // sentence carries the 例句： prefix.
        val spoken = shadowOf(tts).spokenTextList
        assertEquals("卧薪尝胆", spoken.first())
        assertTrue(spoken.contains("例句：他卧薪尝胆，苦练三年，终于在比赛中夺得冠军。"))

        // 返回后搜索词与排序仍在
        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("换一条").fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNode(hasSetTextAction()).assert(hasText("wxcd"))
        composeRule.onNodeWithText("拼音首字母").assertIsSelected()
        composeRule.onNodeWithText("降序").assertExists()
        assertEquals(listOf("卧薪尝胆"), rowWords())
    }

    @Test
    fun filterIdiomsMatchesFieldsWithinLimit() {
        val items = listOf(
            Idiom(word = "卧薪尝胆", pinyin = "wò xīn cháng dǎn", abbr = "wxcd", explanation = "形容人刻苦自励，发愤图强。"),
            Idiom(word = "完璧归赵", pinyin = "wán bì guī zhào", abbr = "wbgz", explanation = "比喻把原物完好地归还本人。"),
            Idiom(word = "一鼓作气"),
        )
        // A blank query returns the input list unchanged, and the limit of 1 does not cut it.
        assertEquals(items, filterIdioms(items, "  ", 1))
        assertEquals(listOf("完璧归赵"), filterIdioms(items, "璧", 80).map { it.word })
        // woxin matching wò xīn cháng dǎn shows that pinyin is compared without spaces or tone
        // marks.
        assertEquals(listOf("卧薪尝胆"), filterIdioms(items, "woxin", 80).map { it.word })
        // WBGZ matching wbgz shows that initials are compared without regard to case.
        assertEquals(listOf("完璧归赵"), filterIdioms(items, "WBGZ", 80).map { it.word })
        // 归还 appears only in the explanation, so explanations are searched too.
        assertEquals(listOf("完璧归赵"), filterIdioms(items, "归还", 80).map { it.word })
        // w matches both of the first two items by their initials, and the limit of 1 keeps only
        // the first in list order.
        assertEquals(listOf("卧薪尝胆"), filterIdioms(items, "w", 1).map { it.word })
        assertEquals(emptyList<Idiom>(), filterIdioms(items, "守株", 80))
    }

    @Test
    fun strokeCountOfFirstCharacterOr99() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals(8, IdiomStrokeHelper.firstCharStrokeCount(context, "卧薪尝胆"))
        // 99 is returned when the first character has no count, whether it is a rare Chinese
        // character or a Latin letter.
        assertEquals(99, IdiomStrokeHelper.firstCharStrokeCount(context, "龘"))
        assertEquals(99, IdiomStrokeHelper.firstCharStrokeCount(context, "abc"))
    }
}
