/*
 * Checks the rules behind the ancient-literature screens: a stored font size that matches no
 * FontSize value, the poetry and prose paragraph loaders that read bundled asset files by path and
 * index, and the order of the text segments built for each item. The loader tests take real items
 * from the section lists and change only rawIndex or assetPath, so each failure case differs from
 * a working item by one field.
 */
package com.mivitec.historystoryandroid.ui.screens

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mivitec.historystoryandroid.data.manager.AncientSettingsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AncientLiteratureRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun unknownStoredFontSizeFallsBackToMedium() {
        // commit writes synchronously, so the manager created next reads the unknown value HUGE
        // and must fall back to MEDIUM.
        context.getSharedPreferences("ancient_settings", Context.MODE_PRIVATE).edit()
            .putString("font_size", "HUGE").commit()
        assertEquals(FontSize.MEDIUM, AncientSettingsManager(context).getFontSize())
    }

    @Test
    fun paragraphLoadersGiveNothingForBadIndexOrMissingFile() {
        val poetry = loadPoetrySections(context).first().items.first()
        assertEquals(listOf("床前明月光，疑是地上霜。", "举头望明月，低头思故乡。"), loadPoetryParagraphs(context, poetry))
        // An index past the file's entries and a missing asset file both give an empty list
        // instead of throwing.
        assertEquals(emptyList<String>(), loadPoetryParagraphs(context, poetry.copy(rawIndex = 99)))
        assertEquals(emptyList<String>(), loadPoetryParagraphs(context, poetry.copy(assetPath = "poetry/missing.json")))

        // The last item of the last prose section must be this title, with two paragraphs.
        val prose = loadProseSections(context).last().items.last()
        assertEquals("爱莲说", prose.title)
        assertEquals(2, loadProseParagraphs(context, prose).size)
        assertEquals(emptyList<String>(), loadProseParagraphs(context, prose.copy(rawIndex = -1)))
        assertEquals(emptyList<String>(), loadProseParagraphs(context, prose.copy(assetPath = "prose/missing.json")))
    }

    @Test
    fun segmentsAreTitleThenAuthorWithDynastyThenParagraphs() {
        val poetry = PoetryItem(
            id = "p", title = "春晓", author = "孟浩然", dynasty = "唐", firstLine = "春眠不觉晓，处处闻啼鸟。",
            paragraphs = listOf("春眠不觉晓，处处闻啼鸟。", "夜来风雨声，花落知多少。"),
            sectionId = "tang", sectionTitle = "唐诗", assetPath = "poetry/tang_poems.json", rawIndex = 1,
        )
        // Segments come as the title, then the dynasty in 〔〕 before the author, then each
        // paragraph in order.
        assertEquals(
            listOf("春晓", "〔唐〕孟浩然", "春眠不觉晓，处处闻啼鸟。", "夜来风雨声，花落知多少。"),
            buildPoetrySegments(poetry)
        )
        // 无朝代时只读作者
        val prose = ProseItem(
            id = "q", title = "陋室铭", author = "刘禹锡", dynasty = null, firstLine = "山不在高，有仙则名。",
            paragraphs = listOf("山不在高，有仙则名。"),
            groupId = "tangsong", groupTitle = "唐宋散文", assetPath = "prose/tang_song_prose.json", rawIndex = 0,
        )
        assertEquals(listOf("陋室铭", "刘禹锡", "山不在高，有仙则名。"), buildProseSegments(prose))
    }
}
