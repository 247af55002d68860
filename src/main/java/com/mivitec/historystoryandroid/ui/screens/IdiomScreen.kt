/*
 * Idiom lookup screen. After loading, it picks one random idiom for a top card and recomputes
 * search results whenever the keyword or the list changes. It then sorts those results by
 * first-character stroke count or by pinyin, in the chosen direction. Search and sorting are kept
 * separate, so changing the sort only re-sorts the current results. Tapping a row navigates to the
 * detail route with the word URL-encoded. filterIdioms is a standalone matcher over word, pinyin,
 * compacted pinyin, abbreviation and explanation.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.Idiom
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing
import com.mivitec.historystoryandroid.ui.util.PinyinUtils
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * 按成语、拼音、首字母缩写和释义搜索；关键词为空时返回原列表，否则最多 [limit] 条。
 */
fun filterIdioms(items: List<Idiom>, keyword: String, limit: Int): List<Idiom> {
    // The keyword is trimmed, and a blank keyword returns the input list unchanged, ignoring
    // limit.
    val query = keyword.trim()
    if (query.isEmpty()) return items
    // 拼音去掉声调和空格后再比，"woxin" 也能找到"卧薪尝胆"
    val compactQuery = query.lowercase().replace(" ", "")
    // As a sequence, scanning stops once limit matches are found. A limit of 0 gives an empty
    // list, and a negative limit makes take throw.
    return items.asSequence().filter { idiom ->
        val pinyin = idiom.pinyin.orEmpty()
        idiom.word.contains(query) ||
            pinyin.contains(query, ignoreCase = true) ||
            PinyinUtils.normalizedKey(pinyin).replace(" ", "").contains(compactQuery) ||
            idiom.abbr.orEmpty().contains(query, ignoreCase = true) ||
            idiom.explanation.orEmpty().contains(query)
    }.take(limit).toList()
}

@Composable
fun IdiomScreen(navController: NavHostController) {
    val data = HistoryStoryApplication.dataManager
    val context = LocalContext.current

    var allIdioms by remember { mutableStateOf<List<Idiom>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var retryToken by remember { mutableStateOf(0) }
    var keyword by rememberSaveable { mutableStateOf("") }
    // Not saved, because it is always recomputed from allIdioms and keyword by the effect below.
    var results by remember { mutableStateOf<List<Idiom>>(emptyList()) }
    var sortOption by rememberSaveable { mutableStateOf(IdiomSortOption.STROKES) }
    var sortOrder by rememberSaveable { mutableStateOf(IdiomSortOrder.ASCENDING) }
    // Chosen after each successful load, and it stays null for an empty list, which hides the
    // random card.
    var randomIdiom by remember { mutableStateOf<Idiom?>(null) }

    LaunchedEffect(retryToken) {
        loading = true
        loadError = null
        if (data.ensureIdiomData()) {
            allIdioms = data.idioms
            randomIdiom = allIdioms.randomOrNull()
            loading = false
        } else {
            loading = false
            loadError = "加载成语数据失败"
        }
    }

    // Every change to the keyword or the list restarts this effect with the latest values.
    LaunchedEffect(allIdioms, keyword) {
        results = searchIdioms(allIdioms, keyword)
    }

    // The sort is recomputed only when the results, the sort option or the direction change.
    val sortedResults = remember(results, sortOption, sortOrder) {
        val comparator = when (sortOption) {
            // 同笔画数再按拼音排
            IdiomSortOption.STROKES -> compareBy<Idiom> { IdiomStrokeHelper.firstCharStrokeCount(context, it.word) }
                .thenBy { PinyinUtils.normalizedKey(it.pinyin.orEmpty()) }
            // An idiom without a first letter gets 'z', which places it with the z group.
            IdiomSortOption.PINYIN -> compareBy<Idiom> { PinyinUtils.firstLetter(it.pinyin.orEmpty()) ?: 'z' }
                .thenBy { PinyinUtils.normalizedKey(it.pinyin.orEmpty()) }
        }
        // Reversing flips both the primary key and the pinyin tie-break.
        results.sortedWith(if (sortOrder == IdiomSortOrder.ASCENDING) comparator else comparator.reversed())
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // 顶部导航
        BackTopBar("成语查询", onBack = { navController.popBackStack() }, backIcon = backIconContent)

        if (loading) {
            LoadingBox("加载成语中…")
        } else if (loadError != null) {
            CenteredMessage(loadError ?: "", onRetry = { retryToken += 1 })
        } else {
            SearchField(
                keyword = keyword,
                onKeywordChange = { keyword = it },
                placeholder = searchPlaceholderContent,
                clearIcon = clearIconContent,
            )
            // 排序方式与升降序
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacing.large.dp),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IdiomSortOption.entries.forEach { option ->
                    FilterChip(
                        selected = option == sortOption,
                        onClick = { sortOption = option },
                        label = { Text(option.title) },
                    )
                }
                Spacer(Modifier.weight(1f))
                // Flips between ascending and descending, and the label below follows the current
                // value.
                TextButton(onClick = { sortOrder = sortOrder.toggled() }) {
                    Text(if (sortOrder == IdiomSortOrder.ASCENDING) "升序" else "降序")
                }
            }
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = AppSpacing.large.dp, vertical = AppSpacing.small.dp),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
            ) {
                // The random card is always the first list item and sits above both results and
                // the empty message.
                randomIdiom?.let { current ->
                    item(key = "random") {
                        IdiomRandomCard(
                            idiom = current,
                            // 换一条时避开当前这条
                            onNext = {
                                randomIdiom = allIdioms.filter { it.word != current.word }.randomOrNull() ?: current
                            },
                        )
                    }
                }
                // The empty notice is an extra item, so the random card and the bottom spacer
                // still show.
                if (sortedResults.isEmpty()) {
                    item(key = "empty") {
                        Text(
                            "没有找到相关成语",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
                // Rows are keyed by word, so keys stay unique only while words are unique in the
                // results.
                items(sortedResults, key = { it.word }) { idiom ->
                    IdiomRow(
                        idiom = idiom,
                        onClick = {
                            // 编码后 '/' 等字符也留在同一路由段内
                            val encodedWord = URLEncoder.encode(idiom.word, StandardCharsets.UTF_8.toString())
                            navController.navigate("${Screen.IdiomDetail.route}/$encodedWord")
                        },
                    )
                }
                // The spacer is always the final item.
                item(key = "bottom", content = listBottomSpacerContent)
            }
        }
    }
}

@Composable
private fun IdiomRandomCard(idiom: Idiom, onNext: () -> Unit) {
    ContentCard(
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        corner = AppCorners.large,
        padding = AppSpacing.large,
    ) {
        Text(
            "随机成语",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
        )
        Text(
            idiom.word,
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
        )
        idiom.explanation?.let {
            Text(
                it,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        FilledTonalButton(
            onClick = onNext,
            modifier = Modifier.align(Alignment.End),
            content = nextIdiomButtonContent,
        )
    }
}

@Composable
private fun IdiomRow(idiom: Idiom, onClick: () -> Unit) {
    // Compact row whose explanation is cut to a single line with an ellipsis.
    ContentCard(spacing = AppSpacing.xxSmall, onClick = onClick) {
        Text(
            idiom.word,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
            color = MaterialTheme.colorScheme.onSurface,
        )
        idiom.pinyin?.let {
            Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
        }
        idiom.explanation?.let {
            Text(
                it,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
