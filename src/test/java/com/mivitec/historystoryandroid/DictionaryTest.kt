/*
 * Exercises the dictionary screen through the app. It searches a single character and a word,
 * opens their detail pages, checks read-aloud through Robolectric's TextToSpeech shadow, and
 * clears the input back to the intro text. A second test fills the DataManager optional data and
 * the word cache, sends a background memory trim to the Application, and expects both emptied. A
 * later search must load the character cache again on demand.
 */
package com.mivitec.historystoryandroid

import android.content.ComponentCallbacks2
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.mivitec.historystoryandroid.ui.screens.hanziEntriesCache
import com.mivitec.historystoryandroid.ui.screens.wordEntriesCache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class DictionaryTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Replaces the whole content of the only editable text field, so each search starts from the
     * keyword alone.
     */
    private fun search(keyword: String) {
        composeRule.onNode(hasSetTextAction()).performTextReplacement(keyword)
        composeRule.waitForIdle()
    }

    /**
     * Search results appear asynchronously, so this polls up to 5 s for the text before tapping;
     * waitUntil throws on timeout.
     */
    private fun clickWhenShown(text: String) {
        composeRule.waitUntil(5_000) { composeRule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithText(text).performClick()
        composeRule.waitForIdle()
    }

    private fun waitForText(text: String) {
        composeRule.waitUntil(5_000) { composeRule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    }

    // 任务 20：查字 → 字详情（读音、朗读），查词 → 词语详情，清空输入回到简介
    @Test
    fun hanziAndWordSearchOpenTheirDetails() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome("字典")

        search("好")
        // A character result is labelled with its readings and stroke count; tapping it opens the
        // character detail, whose "笔画：" line marks that it has loaded.
        clickWhenShown("hǎo hào · 6画")
        waitForText("笔画：")
        // 每个读音一张卡片，滚动到列表后部查看
        val list = composeRule.onAllNodes(hasScrollAction()).onFirst()
        list.performScrollToNode(hasText("hǎo"))
        list.performScrollToNode(hasText("hào"))
        list.performScrollToNode(hasText("如恶恶臭，如好好色。 —— 《礼记·大学》"))

        // The engine only counts as ready once onInit reports SUCCESS, so that is triggered on the
        // shadow before read-aloud is pressed.
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        composeRule.onNodeWithContentDescription("朗读").performClick()
        composeRule.waitForIdle()
        // The first utterance is the character, a Chinese comma, then all of its readings.
        assertEquals("好，hǎo hào", shadowOf(tts).spokenTextList.first())

        composeRule.onNodeWithContentDescription("返回").performClick()
        composeRule.waitForIdle()
        search("好学")
        clickWhenShown("hào xué")
        waitForText("喜爱学习。")
        composeRule.onNodeWithText("敏而好学，不耻下问，是以谓之文也。 —— 《论语·公冶长》").assertExists()

        composeRule.onNodeWithContentDescription("返回").performClick()
        composeRule.waitForIdle()
        // Clearing the input brings back the intro text describing single-character and word
        // lookup.
        composeRule.onNodeWithContentDescription("清除").performClick()
        composeRule.waitForIdle()
        composeRule.onNodeWithText("支持查汉字与词语：输入单个汉字查字；输入词语查词。").assertExists()
    }

    // 任务 22：内存紧张时清空 DataManager 的可选数据与字典缓存，之后的查询重新加载
    @Test
    fun memoryTrimEmptiesOptionalDataAndDictionaryCaches() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome("字典")
        search("书画")
        waitForText("shū huà")
        val dataManager = HistoryStoryApplication.dataManager
        // Forces the optional dynasty media data to load so the trim below has something to drop.
        runBlocking { dataManager.ensureDynastyMediaData() }
        assertTrue(dataManager.dynastyMediaGroups.isNotEmpty())
        assertNotNull(wordEntriesCache)

        // A background trim level reaches the Application's memory handler, which must empty the
        // optional lists and null both dictionary caches.
        composeRule.activity.application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND)
        assertTrue(dataManager.dynastyMediaGroups.isEmpty())
        assertTrue(dataManager.idioms.isEmpty() && dataManager.xiehouyuItems.isEmpty())
        assertNull(wordEntriesCache)
        assertNull(hanziEntriesCache)

        // A new single-character search loads the character entries again, so the cache is
        // non-null afterwards.
        search("书")
        waitForText("shū · 4画")
        assertNotNull(hanziEntriesCache)
    }
}
