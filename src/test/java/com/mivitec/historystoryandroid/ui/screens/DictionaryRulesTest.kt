/*
 * Tests the dictionary search and parsing rules as plain JVM unit tests. It covers filterHanzi and
 * filterWords matching on several fields under a result limit, and the explanation preview of a
 * character entry. It also covers decoding explanation JSON whose words and detail fields may
 * nest, mix types or be null. The hanzi helper builds an entry with one base record and, when
 * contents are given, one detail holding a pronunciation per content string.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DictionaryRulesTest {
    /**
     * With no contents the detail is null. Each content, even a null or blank one, becomes its own
     * pronunciation with a single explanation.
     */
    private fun hanzi(char: String, pinyin: String, traditional: String? = null, vararg contents: String?) =
        HanziEntry(
            base = HanziBase(index = 0, char = char, traditional = traditional, strokes = 1, pinyin = listOf(pinyin)),
            detail = if (contents.isEmpty()) null else HanziDetail(
                char,
                contents.map { HanziPronunciation(pinyin, listOf(HanziExplanation(content = it))) }
            )
        )

    private val hanziItems = listOf(hanzi("书", "shū", "書"), hanzi("好", "hǎo"), hanzi("画", "huà", "畫"))

    private val wordItems = listOf(
        WordEntry(word = "好学", pinyin = "hào xué", abbr = "hx", explanation = "喜爱学习。"),
        WordEntry(word = "书画", pinyin = "shū huà", abbr = "sh", explanation = "书法和绘画的合称。"),
        WordEntry(word = "好人", pinyin = "hǎo rén", abbr = "hr", explanation = "品行端正的人。")
    )

    @Test
    fun filterHanziMatchesCharTraditionalAndPinyinUpToLimit() {
        // The query is trimmed, so surrounding spaces still match the character.
        assertEquals(listOf("书"), filterHanzi(hanziItems, " 书 ", 80).map { it.base.char })
        // A traditional form finds the entry for its simplified character.
        assertEquals(listOf("画"), filterHanzi(hanziItems, "畫", 80).map { it.base.char })
        // 拼音不计声调、按前缀匹配
        assertEquals(listOf("好", "画"), filterHanzi(hanziItems, "h", 80).map { it.base.char })
        // The limit keeps only the first match, in list order.
        assertEquals(listOf("好"), filterHanzi(hanziItems, "h", 1).map { it.base.char })
        assertTrue(filterHanzi(hanziItems, "学", 80).isEmpty())
        // A blank query gives no results, not every entry.
        assertTrue(filterHanzi(hanziItems, "  ", 80).isEmpty())
    }

    @Test
    fun filterWordsMatchesWordPinyinAbbrAndExplanationUpToLimit() {
        assertEquals(listOf("好学", "好人"), filterWords(wordItems, "好", 80).map { it.word })
        // Toneless pinyin with spaces matches toned pinyin, HR matches the abbreviation regardless
        // of case, and 绘画 matches inside the explanation.
        assertEquals(listOf("书画"), filterWords(wordItems, "shu hua", 80).map { it.word })
        assertEquals(listOf("好人"), filterWords(wordItems, "HR", 80).map { it.word })
        assertEquals(listOf("书画"), filterWords(wordItems, "绘画", 80).map { it.word })
        // With a limit of 1, only the first of the two words starting with 好 is kept, in input
        // order.
        assertEquals(listOf("好学"), filterWords(wordItems, "好", 1).map { it.word })
        assertTrue(filterWords(wordItems, "", 80).isEmpty())
    }

    @Test
    fun explanationPreviewIsFirstNonBlankContentTrimmed() {
        // Null and blank contents are skipped, and the first non-blank one is trimmed: here the
        // third content, " 喜爱。 ", gives 喜爱。.
        assertEquals("喜爱。", hanzi("好", "hào", null, null, "  ", " 喜爱。 ", "其他").explanationPreview)
        // Both a detail with only blank content and no detail at all give null.
        assertNull(hanzi("好", "hǎo", null, " ").explanationPreview)
        assertNull(hanzi("好", "hǎo").explanationPreview)
    }

    @Test
    fun wordAndEvidenceListsFlattenNestingAndDropBadInput() {
        // Nested arrays are flattened, and non-object items such as 1, null and "x" are dropped,
        // while the objects keep their reading order.
        val nested = Json.decodeFromString<HanziExplanation>(
            """{"words": [[{"word": "好学"}], 1, null, [[{"word": "好人"}]]],
                "detail": [{"text": "学而时习之", "book": "《论语》"}, [["x", {"text": "君子好逑"}]]]}"""
        )
        assertEquals(listOf("好学", "好人"), nested.words.map { it.word })
        assertEquals(listOf("学而时习之", "君子好逑"), nested.detail.map { it.text })
        assertEquals("《论语》", nested.detail.first().book)

        // A string or null where a list is expected decodes to an empty list instead of failing.
        val bad = Json.decodeFromString<HanziExplanation>("""{"words": "好学", "detail": null}""")
        assertTrue(bad.words.isEmpty() && bad.detail.isEmpty())
        // A single object in place of a list is not wrapped into a one-item list; it also decodes
        // to empty.
        val badObject = Json.decodeFromString<HanziExplanation>("""{"words": null, "detail": {"text": "x"}}""")
        assertTrue(badObject.words.isEmpty() && badObject.detail.isEmpty())
    }
}
