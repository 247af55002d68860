/*
 * Covers the ancient literature feature through the real activity. One test browses sections,
 * opens a piece and changes the persisted reading font size. Another checks what read-aloud
 * speaks, using Robolectric's TextToSpeech shadow. A third adds a favourite from the piece page
 * and removes it from the Profile favourites page. After each change, a fresh
 * AncientSettingsManager is built to confirm the value was stored, not just shown.
 */
package com.mivitec.historystoryandroid

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mivitec.historystoryandroid.data.manager.AncientSettingsManager
import com.mivitec.historystoryandroid.ui.screens.FontSize
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** Ancient literature from Home, its favourites page from Profile. */
@RunWith(AndroidJUnit4::class)
class AncientLiteratureTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use returns the application context of the current Robolectric run.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Polls the semantics tree for up to 10 s until some node carries the text; waitUntil throws
     * if it never appears.
     */
    private fun waitForText(text: String) {
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Waits for the list entry, taps it, then waits for the first paragraph so the detail page has
     * loaded before any assertions.
     */
    private fun openPiece(title: String, firstParagraph: String) {
        waitForText(title)
        composeRule.onNodeWithText(title).performClick()
        waitForText(firstParagraph)
    }

    /**
     * Invokes the text node's GetTextLayoutResult semantics action, which fills the list, and
     * reads the font size in sp from the style that was actually laid out.
     */
    private fun fontSizeOf(text: String): Float {
        val results = mutableListOf<TextLayoutResult>()
        composeRule.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(results)
        return results.first().layoutInput.style.fontSize.value
    }

    @Test
    fun sectionsListPiecesAndReadingTextFollowsPersistedFontSize() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome("古诗文鉴赏")
        waitForText("静夜思")
        composeRule.onNodeWithText("唐诗").assertIsDisplayed()
        composeRule.onNodeWithText("散文").performClick()
        composeRule.onNodeWithText("先秦散文").assertIsDisplayed()
        composeRule.onNodeWithText("劝学（节选）").assertIsDisplayed()
        composeRule.onNodeWithText("诗词").performClick()

        openPiece("静夜思", "床前明月光，疑是地上霜。")
        composeRule.onNodeWithText("举头望明月，低头思故乡。").assertIsDisplayed()
        // The default reading size lays the paragraph out at 16 sp.
        assertEquals(16f, fontSizeOf("床前明月光，疑是地上霜。"), 0.01f)
        composeRule.onNodeWithText("大").performClick()
        composeRule.waitForIdle()
        // Choosing "大" scales the text by 1.2, so 16 × 1.2 = 19.2 sp, within 0.01.
        assertEquals(16f * 1.2f, fontSizeOf("床前明月光，疑是地上霜。"), 0.01f)
        // A new manager reads LARGE back, which shows the choice was persisted and not only held
        // in screen state.
        assertEquals(FontSize.LARGE, AncientSettingsManager(context).getFontSize())
    }

    @Test
    fun readAloudSpeaksTitleAuthorAndParagraphs() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome("古诗文鉴赏")
        openPiece("静夜思", "床前明月光，疑是地上霜。")
        // The shadow never finishes engine start-up by itself, so the test calls onInit with
        // SUCCESS before pressing read-aloud.
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        composeRule.onNodeWithContentDescription("朗读").performClick()
        composeRule.waitForIdle()
        // The exact order spoken is the title, then the dynasty-and-author line, then each
        // paragraph.
        assertEquals(
            listOf("静夜思", "〔唐〕李白", "床前明月光，疑是地上霜。", "举头望明月，低头思故乡。"),
            shadowOf(tts).spokenTextList
        )
    }

    @Test
    fun favouriteShowsOnFavouritesPageAndCanBeRemoved() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome("古诗文鉴赏")
        openPiece("静夜思", "床前明月光，疑是地上霜。")
        composeRule.onNodeWithContentDescription("收藏").performClick()
        // 新的管理器读到已保存的收藏，重启后仍在
        assertEquals(setOf("poetry_tang_0"), AncientSettingsManager(context).getFavoriteIds())
        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        composeRule.waitForIdle()
        // Back on the list, the piece's icon now carries the favourited description.
        composeRule.onNodeWithContentDescription("已收藏").assertIsDisplayed()
        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        composeRule.waitForIdle()

        composeRule.openFromProfile("古诗文收藏夹")
        openPiece("静夜思", "床前明月光，疑是地上霜。")
        composeRule.onNodeWithContentDescription("取消收藏").performClick()
        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        composeRule.waitForIdle()
        // Once the only favourite is removed, the favourites page shows its empty state and the
        // stored set is empty too.
        composeRule.onNodeWithText("暂无收藏").assertIsDisplayed()
        assertEquals(emptySet<String>(), AncientSettingsManager(context).getFavoriteIds())
    }
}
