/*
 * Drives the running app end to end under Robolectric: the Discover list's sorting, search and
 * favorite toggle, the story detail page's font size, read-aloud, mastered and favorite toggles
 * and links, the share sheet's image saving and chooser, character detail, placeholders for
 * unknown ids, and the Favorites tab. Every test starts from MainActivity through the @Before
 * step, which waits for app data. Expected texts come from HistoryStoryApplication.dataManager, so
 * assertions follow the loaded stories. Nodes are found by visible text and content descriptions,
 * so renaming an on-screen label breaks these tests.
 */
package com.mivitec.historystoryandroid

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.speech.tts.TextToSpeech
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.mivitec.historystoryandroid.data.manager.FavoriteManager
import com.mivitec.historystoryandroid.data.manager.ProgressManager
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.navigation.AppNavHost
import com.mivitec.historystoryandroid.ui.screens.FontSize
import com.mivitec.historystoryandroid.ui.util.GlyphStrokeEstimator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech

/** Discover, story detail, share, character detail and Favorites, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StoryFlowsTest {
    /**
     * Launches MainActivity for each test and gives access to both the Compose tree and the
     * activity.
     */
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * These are getters rather than stored values, so each read sees the current data manager and
     * the activity of the running test.
     */
    private val dataManager get() = HistoryStoryApplication.dataManager
    private val context get() = composeRule.activity.applicationContext

    /**
     * Throws NoSuchElementException if no loaded story has exactly this title.
     */
    private fun story(title: String): Story = dataManager.stories.first { it.title == title }

    /** Story titles shown on the page, top to bottom. */
    private fun shownTitles(): List<String> = dataManager.stories.map { it.title }
        .filter { composeRule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        .sortedBy { composeRule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }

    /**
     * Matches the favorite toggle inside the list item that holds the title. Either description is
     * accepted, so the button is found whether or not the story is already a favorite.
     */
    private fun favoriteButtonOf(title: String) = hasAnyAncestor(hasText(title)) and
        (hasContentDescription("收藏") or hasContentDescription("取消收藏"))

    /**
     * Always goes through the Discover tab, so it works from any screen, and returns the story
     * looked up by title for its expected texts.
     */
    private fun openStory(title: String): Story {
        composeRule.openTab("发现")
        composeRule.scrollToAndClick(title)
        return story(title)
    }

    /**
     * Runs before each test, so every flow starts past the agreement and with stories loaded.
     */
    @Before
    fun start() = composeRule.agreeAndWaitForData()

    @Test
    fun discoverListsSearchesSortsTogglesFavoriteAndOpensDetail() {
        composeRule.openTab("发现")
        // 默认：首字笔画数（汉字按字形估算，不当作字母一律算 2 画），同笔画按标题
        assertTrue(GlyphStrokeEstimator.estimate('三') >= 4)
        val byStrokes = dataManager.stories
            .sortedWith(compareBy<Story> { GlyphStrokeEstimator.estimate(it.title[0]) }.thenBy { it.title })
        assertEquals(byStrokes.map { it.title }, shownTitles())
        // Each sort option is picked by tapping its label, and the visible order must then match a
        // fixed list: one for title order and one for dynasty order.
        composeRule.onNodeWithText("标题").performClick()
        assertEquals(listOf("草船借箭", "负荆请罪", "破釜沉舟", "三顾茅庐", "完璧归赵", "卧薪尝胆"), shownTitles())
        composeRule.onNodeWithText("朝代").performClick()
        assertEquals(listOf("卧薪尝胆", "完璧归赵", "负荆请罪", "破釜沉舟", "三顾茅庐", "草船借箭"), shownTitles())

        // The search field is the only node with a set-text action. Searching a character's name
        // leaves two stories, and clearing the field brings back all six.
        composeRule.onNode(hasSetTextAction()).performTextInput("诸葛亮")
        assertEquals(listOf("三顾茅庐", "草船借箭"), shownTitles())
        composeRule.onNode(hasSetTextAction()).performTextClearance()
        assertEquals(6, shownTitles().size)

        // After the tap, the same button's description flips to the remove label, and the
        // Favorites tab then lists only this story.
        composeRule.onNode(favoriteButtonOf("负荆请罪")).performClick()
        composeRule.onNode(favoriteButtonOf("负荆请罪")).assert(hasContentDescription("取消收藏"))
        composeRule.openTab("收藏")
        assertEquals(listOf("负荆请罪"), shownTitles())

        val opened = openStory("负荆请罪")
        composeRule.onNodeWithText(opened.content).assertExists()
    }

    @Test
    fun storyDetailShowsTextResizesReadsAloudTogglesAndLinks() {
        val story = openStory("负荆请罪")
        composeRule.onNodeWithText(story.pinyin).assertExists()
        composeRule.onNodeWithText(story.meaning).assertExists()
        // Opening the detail page marks story "3" as read, and a new ProgressManager instance sees
        // the mark, so it is kept outside the screen.
        assertTrue(ProgressManager(context).isStoryRead("3"))

        // Reads the title's real font size from the text layout reported by the semantics action,
        // so the check covers rendered text, not only a stored setting.
        val titleFontSize = {
            val layouts = mutableListOf<TextLayoutResult>()
            composeRule.onNodeWithText(story.title).fetchSemanticsNode()
                .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
            layouts.single().layoutInput.style.fontSize.value
        }
        val medium = titleFontSize()
        composeRule.onNodeWithText("中").assertExists()
        // One tap moves the size from medium to large, and the title size must then grow by
        // FontSize.LARGE.scale, within 0.01.
        composeRule.onNodeWithContentDescription("字体大小").performClick()
        composeRule.onNodeWithText("大").assertExists()
        assertEquals(medium * FontSize.LARGE.scale, titleFontSize(), 0.01f)

        // Robolectric's engine reports its init only when told to
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        // Read-aloud must speak six labelled parts in this order: title, summary, content,
        // meaning, example and origin.
        composeRule.onNodeWithContentDescription("朗读").performClick()
        // Idling the main looper lets queued speech calls reach the shadow engine before its
        // spoken list is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf("标题：负荆请罪", "摘要：${story.summary}", "内容：${story.content}",
                "含义：${story.meaning}", "例句：${story.example}", "出处：${story.origin}"),
            shadowOf(tts).spokenTextList
        )

        // The mastered and favorite buttons are toggles. Each state is checked through a fresh
        // manager instance, so each change must be stored, not only shown.
        composeRule.onNodeWithText("标记掌握").performClick()
        composeRule.onNodeWithText("已掌握").assertExists()
        assertTrue("3" in ProgressManager(context).masteredStories.value)
        composeRule.onNodeWithText("已掌握").performClick()
        assertFalse("3" in ProgressManager(context).masteredStories.value)

        composeRule.onNodeWithText("收藏").performClick()
        composeRule.onNodeWithText("已收藏").assertExists()
        assertTrue("3" in FavoriteManager(context).favoriteStories.value)
        composeRule.onNodeWithText("已收藏").performClick()
        assertFalse("3" in FavoriteManager(context).favoriteStories.value)

        // Tapping a character name opens that character's page, and leaving the story page must
        // shut the speech engine down.
        composeRule.scrollToAndClick("廉颇")
        composeRule.onNodeWithText(dataManager.getCharacterById(3)!!.description!!).assertExists()
        assertTrue(shadowOf(tts).isShutdown) // 离开详情页时释放朗读
        // Back returns to the story page, where the related-story link opens a second story's
        // detail.
        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        composeRule.scrollToAndClick("完璧归赵")
        composeRule.onNodeWithText(story("完璧归赵").content).assertExists()
        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        // After two back presses the share button is on screen again, and it opens the share
        // sheet.
        composeRule.onNodeWithContentDescription("分享").performClick()
        composeRule.onNodeWithText("分享典故").assertExists()
    }

    @Test
    fun shareGeneratesImageSavesToAlbumAndFiresChooser() {
        openStory("负荆请罪")
        composeRule.onNodeWithContentDescription("分享").performClick()
        // The share image is produced asynchronously, so the test waits up to 5 seconds for its
        // preview node.
        composeRule.waitUntil(5_000) {
            composeRule.onAllNodesWithContentDescription("分享图片预览").fetchSemanticsNodes().isNotEmpty()
        }

        composeRule.onNodeWithText("保存到相册").performClick()
        composeRule.onNodeWithText("图片已保存到相册").assertExists()
        // Robolectric's own MediaStore provider: one image, written and no longer pending
        val resolver = context.contentResolver
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.IS_PENDING)
        // The saved row is reopened by its id through the content resolver, to check that the
        // stored image has bytes.
        resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)!!.use { cursor ->
            assertEquals(1, cursor.count)
            cursor.moveToFirst()
            assertEquals(0, cursor.getInt(1))
            val saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0).toString())
            assertTrue(resolver.openInputStream(saved)!!.use { it.readBytes() }.isNotEmpty())
        }
        // Dismisses the save confirmation so the share button can be tapped.
        composeRule.onNodeWithText("好的").performClick()

        composeRule.onNodeWithText("分享图片").performClick()
        // Under Robolectric the chooser is recorded as the next started activity, not shown, so
        // the wrapped send intent is read back from it.
        val chooser = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text begins with the story title in 《》 marks.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("《负荆请罪》"))
        val image = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The image is shared through the app's FileProvider authority, and the URI is opened
        // again to prove it resolves to non-empty content.
        assertEquals("com.example.historystoryandroid.fileprovider", image.authority)
        assertTrue(resolver.openInputStream(image)!!.use { it.readBytes() }.isNotEmpty())
    }

    @Test
    fun characterDetailShowsCharacterAndItsStories() {
        openStory("负荆请罪")
        composeRule.scrollToAndClick("蔺相如")
        // Id 2 is expected to be the character opened by that tap, and its pinyin, category and
        // description must all be shown.
        val character = dataManager.getCharacterById(2)!!
        composeRule.onNodeWithText(character.pinyin!!).assertExists()
        composeRule.onNodeWithText(character.category).assertExists()
        composeRule.onNodeWithText(character.description!!).assertExists()
        // 相关典故：relatedCharacters 含蔺相如的两则
        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText("负荆请罪"))
        composeRule.onNodeWithText(story("负荆请罪").summary).assertExists()
        composeRule.scrollToAndClick("完璧归赵")
        composeRule.onNodeWithText(story("完璧归赵").content).assertExists()
    }

    @Test
    fun unknownIdsShowPlaceholders() {
        lateinit var navController: NavHostController
        // Replaces the activity content with a bare AppNavHost to get its NavHostController, so
        // the test can navigate straight to routes no list would offer.
        composeRule.activity.setContent {
            navController = rememberNavController()
            AppNavHost(navController)
        }
        // Navigating on idle ensures the NavHost is composed. Id 999 matches no story, so the
        // story placeholder texts appear.
        composeRule.runOnIdle { navController.navigate("storyDetail/999") }
        composeRule.onNodeWithText("故事未找到").assertExists()
        composeRule.onNodeWithText("抱歉，无法找到该故事的详细信息").assertExists()
        // The same check for a character route with an unknown id.
        composeRule.runOnIdle { navController.navigate("characterDetail/999") }
        composeRule.onNodeWithText("人物信息加载失败").assertExists()
        composeRule.onNodeWithText("无法找到对应的人物信息，请检查网络连接或稍后重试。").assertExists()
    }

    @Test
    fun favoritesOrderByTimeToggleRemoveAndEmptyState() {
        composeRule.openTab("发现")
        composeRule.onNode(favoriteButtonOf("卧薪尝胆")).performClick()
        // The short sleep keeps the two favorite times apart, so their time order is defined.
        Thread.sleep(5)
        composeRule.onNode(favoriteButtonOf("破釜沉舟")).performClick()
        composeRule.openTab("收藏")
        // The default order is newest first, and the toggle switches it to oldest first.
        assertEquals(listOf("破釜沉舟", "卧薪尝胆"), shownTitles())
        composeRule.onNodeWithContentDescription("切换为正序").performClick()
        assertEquals(listOf("卧薪尝胆", "破釜沉舟"), shownTitles())

        // Always clicks the first remaining remove button, since each removal drops one row.
        repeat(2) { composeRule.onAllNodesWithContentDescription("取消收藏").onFirst().performClick() }
        composeRule.onNodeWithText("暂无收藏").assertExists()
        // The empty state's browse button leads back to the Discover page, which is identified by
        // its heading.
        composeRule.onNodeWithText("去浏览").performClick()
        composeRule.onNodeWithText("历史典故").assertExists()
    }
}
