/*
 * Drives the media recommendation screen in MainActivity under Robolectric. It checks the dynasty
 * groups, the criteria dialog, the book filter and the confirm-before-open external link, then a
 * failed load followed by retry. The failure case swaps the application's static dataManager by
 * reflection for one built on a context with no assets. It puts the shipped manager back in a
 * finally block before pressing retry, so the retry reads real data and later tests in the same
 * JVM never see the broken manager.
 */
package com.mivitec.historystoryandroid

import android.content.ContextWrapper
import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import com.mivitec.historystoryandroid.data.DataManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DynastyMediaScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun groupsFilterCriteriaAndConfirmedLink() {
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome("作品推荐")
        // The groups load asynchronously, so the wait on the first group name keeps the scroll
        // steps below from running against an empty list.
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("春秋战国").fetchSemanticsNodes().isNotEmpty() }

        // 三个朝代分组都在列表里（滚不到即失败）
        listOf("春秋战国", "秦汉", "三国").forEach { name ->
            composeRule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(name))
        }

        // 入选标准对话框
        composeRule.onNodeWithContentDescription("入选标准").performClick()
        composeRule.onNodeWithText("2. 同一历史事件", substring = true).assertExists()
        composeRule.onNodeWithText("关闭").performClick()
        // Asserting the same text again after 关闭 shows the dialog was dismissed, not only that it
        // appeared.
        composeRule.onNodeWithText("2. 同一历史事件", substring = true).assertDoesNotExist()

        // 图书筛选：电视剧不见了
        composeRule.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        // The chips sit at the top of the list, hence the scroll to index 0; isSelectable narrows
        // the match to the chip, not other nodes that show the same text.
        composeRule.onNode(hasText("图书") and isSelectable()).performClick()
        composeRule.onNodeWithText("东周列国志").assertExists()
        composeRule.onNodeWithText("大秦帝国之纵横").assertDoesNotExist()
        // Resetting to 全部 restores the unfiltered list, so the first external link below belongs
        // to it.
        composeRule.onNodeWithText("全部").performClick()

        // 链接先确认，取消不打开，确认后发出 VIEW
        composeRule.onAllNodesWithContentDescription("打开外部链接").onFirst().performClick()
        composeRule.onNodeWithText("该链接将在外部浏览器中打开。").assertExists()
        composeRule.onNodeWithText("取消").performClick()
        // nextStartedActivity is null when nothing was started, which proves 取消 opened nothing;
        // each read also consumes the recorded intent, so the later read sees only the one from
        // 打开.
        assertEquals(null, shadowOf(composeRule.activity).nextStartedActivity)

        composeRule.onAllNodesWithContentDescription("打开外部链接").onFirst().performClick()
        composeRule.onNodeWithText("打开").performClick()
        val intent = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Both link checks click the first link in the unfiltered list, so the expected URI is
        // that entry's.
        assertEquals(Uri.parse("https://www.example.com/media/zongheng"), intent.data)
    }

    @Test
    fun failedLoadShowsErrorAndRetryLoadsTheGroups() {
        composeRule.agreeAndWaitForData()
        // The field is read and set with a null receiver, so it is treated as static on the class.
        val dataManagerField = HistoryStoryApplication::class.java.getDeclaredField("dataManager").apply { isAccessible = true }
        val shipped = HistoryStoryApplication.dataManager
        // 没有任何资源文件的数据管理器：推荐作品加载失败
        val emptyAssets = object : ContextWrapper(composeRule.activity.application) {
            // A bare AssetManager from the no-argument constructor is returned, so the DataManager
            // below cannot see the app's asset files and its load fails.
            override fun getAssets(): AssetManager = AssetManager::class.java.getDeclaredConstructor().newInstance()
        }
        dataManagerField.set(null, DataManager(emptyAssets))
        try {
            composeRule.openFromHome("作品推荐")
            // The wait keys on 重试 so the error state is fully shown before the message is
            // asserted.
            composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("重试").fetchSemanticsNodes().isNotEmpty() }
            composeRule.onNodeWithText("加载推荐作品数据失败").assertExists()
        } finally {
            dataManagerField.set(null, shipped)
        }
        // Retry runs only after the shipped manager is back, so the wait on 春秋战国 confirms a real
        // reload.
        composeRule.onNodeWithText("重试").performClick()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("春秋战国").fetchSemanticsNodes().isNotEmpty() }
    }
}
