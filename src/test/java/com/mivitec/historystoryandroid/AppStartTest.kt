/*
 * Covers data loading at start-up and the loader's handling of bad input. The first test waits for
 * the Application's DataManager and checks the six shipped stories and characters with their index
 * counts. The second builds DataManager over a temporary asset set made from in-memory JSON. It
 * shows that missing or malformed data files are skipped, and that a missing characters index
 * fails the whole load. The third checks that an Idiom source decodes from both a plain string and
 * an object.
 */
package com.mivitec.historystoryandroid

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.mivitec.historystoryandroid.data.DataManager
import com.mivitec.historystoryandroid.data.model.Idiom
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /** The Application, started as the app starts, loads the shipped stories and characters. */
    @Test
    fun applicationLoadsStoriesAndCharacters() {
        // Loading runs in the background after start-up, so the test polls isLoaded for up to 10 s
        // before reading the lists.
        composeRule.waitUntil(10_000) { HistoryStoryApplication.dataManager.isLoaded }
        val dataManager = HistoryStoryApplication.dataManager
        assertEquals((1..6).toList(), dataManager.stories.map { it.id })
        assertEquals((1..6).toList(), dataManager.characters.map { it.id })
        // Six stories spread over two data files; the characters index also totals six.
        assertEquals(6, dataManager.storiesIndex?.totalCount)
        assertEquals(2, dataManager.storiesIndex?.dataFiles?.size)
        assertEquals(6, dataManager.charactersIndex?.totalCount)
        assertEquals("卧薪尝胆", dataManager.getStoryById(1)?.title)
        assertFalse(dataManager.isLoading)
    }

    /** A data file that is missing or broken is skipped; a missing index fails the load. */
    @Test
    fun dataManagerSkipsBadFilesAndFailsWithoutIndex() = runBlocking {
        // One index is reused for both characters and stories: good.json holds both arrays,
        // missing.json has no asset, and broken.json is truncated JSON.
        val index = """{"version":"1","lastUpdated":"x","totalCount":3,"dataFiles":[
            {"fileName":"good.json","count":1,"startId":2,"endId":2},
            {"fileName":"missing.json","count":1,"startId":3,"endId":3},
            {"fileName":"broken.json","count":1,"startId":4,"endId":4}]}"""
        val withIndex = DataManager(contextWithAssets(
            "characters_index.json" to index,
            "stories_index.json" to index,
            "good.json" to """{"characters":[{"id":2,"name":"廉颇","category":"武将名将"}],
                "stories":[{"id":2,"title":"完璧归赵","pinyin":"","summary":"","content":"","origin":"",
                "meaning":"","example":"","isCommon":true,"relatedStories":[]}]}""",
            "broken.json" to "{\"stories\": [",
        ))
        // loadData still returns true; only id 2 from good.json survives in each list.
        assertTrue(withIndex.loadData())
        assertEquals(listOf(2), withIndex.stories.map { it.id })
        assertEquals(listOf("廉颇"), withIndex.characters.map { it.name })

        // Only a stories index is supplied, so the characters index is absent: loading returns
        // false, isLoaded stays false and errorMessage is set.
        val withoutIndex = DataManager(contextWithAssets("stories_index.json" to index))
        assertFalse(withoutIndex.loadData())
        assertFalse(withoutIndex.isLoaded)
        assertEquals("人物数据加载失败", withoutIndex.errorMessage)
    }

    /** Idiom sources come as a plain string or as {text, book}. */
    @Test
    fun idiomTextSourceReadsStringAndObjectForms() {
        val idiom = Json.decodeFromString<Idiom>(
            """{"word":"卧薪尝胆","source":"《史记》","quote":{"text":"越王勾践反国","book":"史记"},"example":{}}"""
        )
        assertEquals("《史记》", idiom.source?.text)
        assertNull(idiom.source?.book)
        assertEquals("越王勾践反国", idiom.quote?.text)
        assertEquals("史记", idiom.quote?.book)
        // An empty object for example still decodes, with text set to the empty string.
        assertEquals("", idiom.example?.text)
    }

    /**
     * Writes each name/text pair as an entry under "assets/" in a temporary .apk zip inside the
     * cache directory. It returns a context whose getAssets serves only those entries, so
     * DataManager sees no shipped files.
     */
    private fun contextWithAssets(vararg files: Pair<String, String>): Context {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val apk = File.createTempFile("assets", ".apk", app.cacheDir)
        ZipOutputStream(apk.outputStream()).use { zip ->
            files.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry("assets/$name"))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        // A hidden API of the framework, reached through reflection: an AssetManager over that zip.
        val assets = AssetManager::class.java.getConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
        // Everything except assets is delegated to the application context.
        return object : ContextWrapper(app) {
            override fun getAssets(): AssetManager = assets
        }
    }
}
