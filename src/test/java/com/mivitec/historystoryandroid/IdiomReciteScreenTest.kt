/*
 * Tests the idiom recitation screen and the two objects behind it. The UI test covers the grid,
 * its familiarity and grade-range filters, and the mastered and favourite toggles on the detail
 * page. It also checks that both filters survive a detail round trip and that the toggles reach
 * SharedPreferences. IdiomReciteStore is a singleton guarded by an initialized flag, which the
 * tests reset by reflection so that init binds again. IdiomRangeConfig keeps a private cache map;
 * the range test clears it after reading through a context with no assets, so that result does not
 * linger for other tests.
 */
package com.mivitec.historystoryandroid

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.mivitec.historystoryandroid.ui.screens.IdiomFamiliarity
import com.mivitec.historystoryandroid.ui.screens.IdiomRangeConfig
import com.mivitec.historystoryandroid.ui.screens.IdiomRangeFilter
import com.mivitec.historystoryandroid.ui.screens.IdiomReciteStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdiomReciteScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so the context is fetched on every access instead of being captured once.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** The singleton may hold an earlier test's preferences: let init bind this test's. */
    private fun unbindStore() {
        // Sets a private static boolean to false by reflection, so the next init call does not
        // skip binding.
        IdiomReciteStore::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    }

    private fun openIdiom(word: String) {
        // The grid is lazy, so the word is scrolled into composition before it can be clicked.
        composeRule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(word))
        composeRule.onNodeWithText(word).performClick()
        // 标记掌握 appears only on the detail page, so it marks arrival there.
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("标记掌握").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun back() {
        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        // 小学 is a range chip on the grid page, so its return marks that back has finished.
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("小学").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun gridFiltersAndDetailToggles() {
        unbindStore()
        composeRule.agreeAndWaitForData()
        composeRule.openFromHome("背成语")
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithText("卧薪尝胆").fetchSemanticsNodes().isNotEmpty() }

        // 详情：掌握与收藏开关
        openIdiom("完璧归赵")
        // After the clicks the two buttons read 已掌握 and 已收藏, which the next lines find selected.
        composeRule.onNodeWithText("标记掌握").performClick()
        composeRule.onNodeWithText("收藏").performClick()
        composeRule.onNodeWithText("已掌握").assertIsSelected()
        composeRule.onNodeWithText("已收藏").assertIsSelected()
        back()
        // Opening 三顾茅庐 without toggling anything leaves it viewed only, which is the 复习 case
        // below.
        openIdiom("三顾茅庐")
        back()

        // 网格标出已掌握、已收藏
        composeRule.onNode(hasContentDescription("已掌握")).assertExists()
        composeRule.onNode(hasContentDescription("已收藏")).assertExists()

        // 熟悉度：只看过的在“复习”，掌握的在“已掌握”
        composeRule.onNodeWithText("复习").performClick()
        composeRule.onNodeWithText("三顾茅庐").assertExists()
        composeRule.onNodeWithText("完璧归赵").assertDoesNotExist()
        composeRule.onNodeWithText("已掌握").performClick()
        composeRule.onNodeWithText("完璧归赵").assertExists()
        composeRule.onNodeWithText("三顾茅庐").assertDoesNotExist()
        // More than one node reads 全部, so the first is taken; onNodeWithText would fail on several
        // matches.
        composeRule.onAllNodesWithText("全部")[0].performClick()

        // 年级范围：小学
        composeRule.onNodeWithText("小学").performClick()
        composeRule.onNodeWithText("守株待兔").assertExists()
        // 卧薪尝胆 is outside 小学; it is one of the HIGH words checked further down.
        composeRule.onNodeWithText("卧薪尝胆").assertDoesNotExist()

        // 两项筛选在看过详情、返回后仍在；看过的成语离开“未读”
        composeRule.onNodeWithText("未读").performClick()
        openIdiom("守株待兔")
        back()
        // Both filters are still selected after the detail round trip. 守株待兔, now viewed, has left
        // 未读, while the unviewed 画蛇添足 stays.
        composeRule.onNodeWithText("小学").assertIsSelected()
        composeRule.onNodeWithText("未读").assertIsSelected()
        composeRule.onNodeWithText("守株待兔").assertDoesNotExist()
        composeRule.onNodeWithText("画蛇添足").assertExists()

        // 开关写入偏好，重新载入后仍在
        val prefs = context.getSharedPreferences("idiom_recite_prefs", Context.MODE_PRIVATE)
        // Only 完璧归赵 was toggled, so each stored set holds just that word; viewing 三顾茅庐 adds it to
        // neither.
        assertEquals(setOf("完璧归赵"), prefs.getStringSet("mastered_words", null))
        assertEquals(setOf("完璧归赵"), prefs.getStringSet("favorite_words", null))
        unbindStore()
        // Re-initialising after the unbind reloads from the same preferences, so the checks below
        // read persisted state.
        IdiomReciteStore.init(context)
        assertEquals(IdiomFamiliarity.MASTERED, IdiomReciteStore.familiarity("完璧归赵"))
        assertEquals(IdiomFamiliarity.REVIEW, IdiomReciteStore.familiarity("三顾茅庐"))
    }

    @Test
    fun familiarityRanksMasteredOverFavoriteOverViewed() {
        IdiomReciteStore.init(context)
        // The nanoTime suffix gives a word with no stored state in the shared singleton, so it
        // starts UNREAD whatever earlier tests left.
        val word = "排位${System.nanoTime()}"
        assertEquals(IdiomFamiliarity.UNREAD, IdiomReciteStore.familiarity(word))
        IdiomReciteStore.markViewed(word)
        // familiarity reports the strongest state held: mastered over favourite over viewed.
        assertEquals(IdiomFamiliarity.REVIEW, IdiomReciteStore.familiarity(word))
        IdiomReciteStore.toggleFavorite(word)
        assertEquals(IdiomFamiliarity.FAVORITE, IdiomReciteStore.familiarity(word))
        IdiomReciteStore.toggleMastered(word)
        assertEquals(IdiomFamiliarity.MASTERED, IdiomReciteStore.familiarity(word))
        IdiomReciteStore.toggleMastered(word)
        IdiomReciteStore.toggleFavorite(word)
        // After both toggles are undone, the view mark remains, so the word falls back to REVIEW
        // and not UNREAD.
        assertEquals(IdiomFamiliarity.REVIEW, IdiomReciteStore.familiarity(word))
    }

    @Test
    fun rangeWordsForAllAndForAMissingFile() {
        // ALL yields an empty set, unlike a named range such as HIGH.
        assertEquals(emptySet<String>(), IdiomRangeConfig.words(context, IdiomRangeFilter.ALL))
        assertEquals(setOf("卧薪尝胆", "破釜沉舟"), IdiomRangeConfig.words(context, IdiomRangeFilter.HIGH))
        // 读不到文件得到空集合；缓存随后清掉
        val cache = IdiomRangeConfig::class.java.getDeclaredField("cache").apply { isAccessible = true }
            .get(IdiomRangeConfig) as MutableMap<*, *>
        val noAssets = object : ContextWrapper(context) {
            override fun getAssets(): AssetManager = AssetManager::class.java.getDeclaredConstructor().newInstance()
        }
        try {
            // A file that cannot be read gives an empty set rather than an exception.
            assertTrue(IdiomRangeConfig.words(noAssets, IdiomRangeFilter.EXAM).isEmpty())
        } finally {
            // Clearing in finally drops whatever the failed read stored, even if the assertion
            // fails.
            cache.clear()
        }
    }
}
