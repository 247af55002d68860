/*
 * Implements the dictionary search screen and the data behind it. Two sets of asset JSON,
 * characters and words, are decoded on first use on the IO dispatcher. They are kept in file-level
 * caches that clearDictionaryCaches drops, and loadHanziEntries is also used by the character
 * detail screen. DictionaryScreen holds the typed keyword. It picks character lookup when the
 * trimmed keyword is exactly one code point and word lookup otherwise, runs the search in an
 * effect keyed on the trimmed text, and lists the results with the shared row composables.
 * filterHanzi and filterWords are pure matching functions over the loaded lists, each stopping at
 * a limit.
 */
package com.mivitec.historystoryandroid.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing
import com.mivitec.historystoryandroid.ui.util.PinyinUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

// 本文件不含不捕获变量的 Composable lambda：图标、占位、简介卡片取自 DictionaryScreenSingletons

private const val TAG = "DictionaryScreen"
/**
 * Paths are relative to the app's assets folder, since readAsset opens them through the
 * AssetManager. Only the base path is internal, so it is the one other files in the module can
 * read.
 */
internal const val HANZI_BASE_FILE = "character/common/char_common_base.json"
private const val HANZI_DETAIL_FILE = "character/common/char_common_detail.json"
private const val WORD_FILE = "word/word.json"

/**
 * ignoreUnknownKeys lets the asset JSON carry fields that the entry classes do not declare.
 * Without it, decoding such a file would throw, and the loaders would fall back to an empty list.
 */
private val dictionaryJson = Json { ignoreUnknownKeys = true }

// 字典缓存：首次查询时从 assets 加载，内存紧张时由 clearDictionaryCaches 清空
@Volatile
internal var hanziEntriesCache: List<HanziEntry>? = null
    private set

/**
 * Same rules as the character cache: null means not loaded yet or cleared, and a failed load
 * leaves it null so the next call tries again.
 */
@Volatile
internal var wordEntriesCache: List<WordEntry>? = null
    private set

/**
 * Only the references are dropped. Lists already handed to callers stay usable, and the next
 * loader call reads and decodes the assets again.
 */
fun clearDictionaryCaches() {
    hanziEntriesCache = null
    wordEntriesCache = null
}

/**
 * 汉字基础表与详情按字合并；读取失败时返回空列表且不缓存。
 */
internal suspend fun loadHanziEntries(context: Context): List<HanziEntry> = withContext(Dispatchers.IO) {
    // A cached list is returned at once without touching the assets. Otherwise both files are read
    // and decoded inside runCatching, so a missing file or malformed JSON is logged and becomes an
    // empty list; only a successful result is stored.
    hanziEntriesCache ?: runCatching {
        val bases = dictionaryJson.decodeFromString<List<HanziBase>>(readAsset(context, HANZI_BASE_FILE))
        val details = dictionaryJson.decodeFromString<List<HanziDetail>>(readAsset(context, HANZI_DETAIL_FILE))
            .associateBy { it.char }
        // The base list decides order and membership: a base with no matching detail gets detail =
        // null, and details with no base are dropped. E.g. bases [A, B] with a detail only for B
        // yield (A, null) and (B, B's detail).
        bases.map { HanziEntry(base = it, detail = details[it.char]) }
    }.onSuccess { hanziEntriesCache = it }
        .getOrElse {
            Log.e(TAG, "汉字数据加载失败", it)
            emptyList()
        }
}

/**
 * Same cache-then-load pattern as loadHanziEntries, with one file and no merging; the decoded
 * order is the order in which the word list is later scanned.
 */
internal suspend fun loadWordEntries(context: Context): List<WordEntry> = withContext(Dispatchers.IO) {
    wordEntriesCache ?: runCatching {
        dictionaryJson.decodeFromString<List<WordEntry>>(readAsset(context, WORD_FILE))
    }.onSuccess { wordEntriesCache = it }
        .getOrElse {
            Log.e(TAG, "词语数据加载失败", it)
            emptyList()
        }
}

/**
 * Reads the whole asset as text with bufferedReader's default UTF-8 charset. use closes the stream
 * even when reading throws, and that exception then reaches the caller's runCatching.
 */
private fun readAsset(context: Context, fileName: String): String =
    context.assets.open(fileName).bufferedReader().use { it.readText() }

/**
 * 字、繁体或拼音（不计声调，前缀匹配）相符的汉字，至多 limit 个；空白关键词不返回结果。
 */
fun filterHanzi(items: List<HanziEntry>, keyword: String, limit: Int): List<HanziEntry> {
    // Trimming makes " x " and "x" give the same results, and a whitespace-only keyword returns
    // nothing rather than every entry.
    val key = keyword.trim()
    if (key.isEmpty()) return emptyList()
    // The pinyin test below is skipped when this key is empty, because startsWith("") is true for
    // every string and would match the whole list.
    val pinyinKey = PinyinUtils.normalizedKey(key)
    // The sequence is lazy, so scanning stops once limit matches are found, and results keep the
    // list's order. The character and the traditional form must equal the whole key, while a
    // single reading whose normalized form starts with the key is enough. A limit of 0 gives an
    // empty list; a negative limit makes take throw.
    return items.asSequence()
        .filter { entry ->
            entry.base.char == key ||
                entry.base.traditional == key ||
                (pinyinKey.isNotEmpty() && entry.base.pinyin.any { PinyinUtils.normalizedKey(it).startsWith(pinyinKey) })
        }
        .take(limit)
        .toList()
}

/**
 * 词语、拼音（不计声调）或释义含有关键词、缩写以关键词开头的词语，至多 limit 个；空白关键词不返回结果。
 */
fun filterWords(items: List<WordEntry>, keyword: String, limit: Int): List<WordEntry> {
    val key = keyword.trim()
    if (key.isEmpty()) return emptyList()
    // Guarded for the same reason as in filterHanzi, since contains("") is always true. An entry
    // with null pinyin is compared as an empty string and never matches a non-empty key.
    val pinyinKey = PinyinUtils.normalizedKey(key)
    // Any one test is enough, and they are tried in order: the word contains the raw key, the
    // normalized pinyin contains the normalized key, the abbreviation starts with the key ignoring
    // case (key "ab" matches "ABC"), or the explanation contains the key. Only the abbreviation
    // test ignores case, and a null abbreviation or explanation never matches.
    return items.asSequence()
        .filter { entry ->
            entry.word.contains(key) ||
                (pinyinKey.isNotEmpty() && PinyinUtils.normalizedKey(entry.pinyin.orEmpty()).contains(pinyinKey)) ||
                entry.abbr?.startsWith(key, ignoreCase = true) == true ||
                entry.explanation?.contains(key) == true
        }
        .take(limit)
        .toList()
}

/**
 * Only the keyword survives recreation. The result lists and searchedKeyword start empty again,
 * and the effect refills them because it runs for the restored keyword.
 */
@Composable
fun DictionaryScreen(navController: NavHostController) {
    val context = LocalContext.current
    var keyword by rememberSaveable { mutableStateOf("") }
    var hanziResults by remember { mutableStateOf<List<HanziEntry>>(emptyList()) }
    var wordResults by remember { mutableStateOf<List<WordEntry>>(emptyList()) }
    // 已完成查询的关键词，用于区分“查询中”和“无结果”
    var searchedKeyword by remember { mutableStateOf<String?>(null) }

    // The mode counts code points, so a single character outside the Basic Multilingual Plane (two
    // UTF-16 units) still selects character lookup, as does any single letter or digit. An empty
    // keyword has zero code points and falls to word mode.
    val trimmed = keyword.trim()
    // 单个汉字查字，其余查词
    val mode = if (trimmed.codePointCount(0, trimmed.length) == 1) DictionaryMode.HANZI else DictionaryMode.WORD

    // Keyed on the trimmed text, so adding spaces does not restart the search, and a new key
    // cancels the previous coroutine. Results are stored before searchedKeyword, so once
    // searchedKeyword equals trimmed the lists belong to that keyword. The effect also runs for an
    // empty keyword, which loads the word list even though the help card is shown.
    LaunchedEffect(trimmed) {
        if (mode == DictionaryMode.HANZI) {
            hanziResults = searchHanzi(loadHanziEntries(context), trimmed)
            // The other mode's list is emptied so the no-results check below sees only the current
            // mode's results.
            wordResults = emptyList()
        } else {
            wordResults = searchWords(loadWordEntries(context), trimmed)
            hanziResults = emptyList()
        }
        searchedKeyword = trimmed
    }

    BackTopBarPage(
        title = "字典",
        onBack = { navController.popBackStack() },
        backIcon = DictionaryScreenSingletons.searchBackIcon
    ) {
        // Edits only update keyword; searching is driven by the effect above reacting to the
        // trimmed value.
        OutlinedTextField(
            value = keyword,
            onValueChange = { keyword = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppSpacing.large.dp),
            placeholder = DictionaryScreenSingletons.searchPlaceholder,
            trailingIcon = if (keyword.isNotEmpty()) {
                {
                    // The clear button shows whenever the raw keyword is non-empty, whitespace
                    // included. Clearing sets it to the empty string, which brings back the help
                    // card.
                    IconButton(
                        onClick = { keyword = "" },
                        content = DictionaryScreenSingletons.clearIcon
                    )
                }
            } else {
                null
            },
            singleLine = true,
            shape = RoundedCornerShape(AppCorners.medium.dp)
        )

        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(vertical = AppSpacing.large.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)
        ) {
            // Exactly one branch runs: the help card when the keyword is blank, otherwise the rows
            // for the current mode.
            if (trimmed.isEmpty()) {
                // 未输入时显示简介卡片
                item(content = DictionaryScreenSingletons.helpCard)
            } else if (mode == DictionaryMode.HANZI) {
                // NoKey 对每项返回 null，列表按位置区分各项
                @Suppress("UNCHECKED_CAST")
                items(
                    count = hanziResults.size,
                    key = HanziItemKeyAt(NoKey, hanziResults) as (Int) -> Any,
                    contentType = HanziContentTypeAt(NoContentType, hanziResults)
                ) { index ->
                    HanziItem(index, hanziResults, navController)
                }
            } else {
                @Suppress("UNCHECKED_CAST")
                items(
                    count = wordResults.size,
                    key = WordItemKeyAt(NoKey, wordResults) as (Int) -> Any,
                    contentType = WordContentTypeAt(NoContentType, wordResults)
                ) { index ->
                    WordItem(index, wordResults, navController)
                }
            }
            // The message waits until a search for exactly this keyword has finished, so it does
            // not flash while data loads or a newer search runs. E.g. after a second character is
            // typed, trimmed changes and the message stays hidden until the effect sets
            // searchedKeyword to the new value.
            if (trimmed.isNotEmpty() && searchedKeyword == trimmed && hanziResults.isEmpty() && wordResults.isEmpty()) {
                item {
                    Text(
                        text = "未找到与“$trimmed”相关的结果",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = AppSpacing.large.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}

/**
 * Card row for one character: the glyph on the left, and on the right the display pinyin with its
 * stroke count over an optional explanation preview cut to two lines. The caller must supply the
 * modifier and the click action.
 */
@Composable
fun HanziResultRow(entry: HanziEntry, modifier: Modifier, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(AppCorners.medium.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.medium.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = entry.base.char,
                style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(Modifier.width(AppSpacing.medium.dp))
            // weight(1f) gives the text column the width left after the glyph, so long previews
            // wrap and end in an ellipsis instead of pushing the glyph aside.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.xSmall.dp)
            ) {
                Text(
                    text = "${entry.displayPinyin} · ${entry.base.strokes}画",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary
                )
                entry.explanationPreview?.let { preview ->
                    Text(
                        text = preview,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

/**
 * Same card style as the character row. The pinyin and its spacer are left out together when
 * pinyin is null, and a null explanation leaves only the title row.
 */
@Composable
fun WordResultRow(word: WordEntry, modifier: Modifier, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(AppCorners.medium.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.medium.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xSmall.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = word.word,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                )
                word.pinyin?.let { pinyin ->
                    Spacer(Modifier.width(AppSpacing.small.dp))
                    Text(
                        text = pinyin,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
            word.explanation?.let { explanation ->
                Text(
                    text = explanation,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
