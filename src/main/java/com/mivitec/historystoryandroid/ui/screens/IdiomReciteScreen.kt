/*
 * Lists idioms for reciting in a two-column grid that can be narrowed by familiarity and by range.
 * All idioms load once, with retry through a token. The mastered, favorite and viewed sets are
 * collected from IdiomReciteStore, and the filtered list is recomputed whenever the list, a filter
 * or any of the sets changes. Two chip rows set the filters, which are saved across recreation.
 * Each grid cell is drawn by IdiomReciteGridItemContent, built from the filtered list, the nav
 * controller and the mastered and favorite State objects.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.Idiom
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * Recite overview screen: state order is loading, then error, then the filter chips with either an
 * empty message or the grid.
 */
@Composable
fun IdiomReciteScreen(navController: NavHostController) {
    val data = HistoryStoryApplication.dataManager
    val context = LocalContext.current
    // The store is initialised before any of its flows are collected.
    IdiomReciteStore.init(context)

    // Kept as State objects rather than delegated values so they can be handed to
    // IdiomReciteGridItemContent. Their current values are read as remember keys below.
    val masteredWords = IdiomReciteStore.masteredWords.collectAsState()
    val favoriteWords = IdiomReciteStore.favoriteWords.collectAsState()
    // Not read inside the filter itself. It serves as a remember key, so familiarity values
    // queried from the store are re-evaluated when the viewed set changes.
    val viewedWords by IdiomReciteStore.viewedWords.collectAsState()

    var allIdioms by remember { mutableStateOf<List<Idiom>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var retryToken by remember { mutableStateOf(0) }
    // The filters survive configuration changes, while the idiom list is not saved and is loaded
    // again.
    var familiarityFilter by rememberSaveable { mutableStateOf(IdiomFamiliarityFilter.ALL) }
    var rangeFilter by rememberSaveable { mutableStateOf(IdiomRangeFilter.ALL) }

    // Keyed only on retryToken, so the load runs once at first composition and again on each
    // retry.
    LaunchedEffect(retryToken) {
        loading = true
        loadError = null
        if (data.ensureIdiomData()) {
            allIdioms = data.idioms
            loading = false
        } else {
            loading = false
            loadError = "加载成语数据失败"
        }
    }

    // 熟悉度按掌握 > 收藏 > 浏览排位，集合变化时重新筛选
    val filteredIdioms = remember(allIdioms, familiarityFilter, rangeFilter, masteredWords.value, favoriteWords.value, viewedWords) {
        // The range's word set is looked up from context each time the filter recomputes.
        val rangeWords = IdiomRangeConfig.words(context, rangeFilter)
        // An idiom must pass both filters. Familiarity is compared by enum name, because the
        // store's familiarity value and IdiomFamiliarityFilter are different types, and entries
        // that share a name match.
        allIdioms.filter { idiom ->
            (familiarityFilter == IdiomFamiliarityFilter.ALL ||
                IdiomReciteStore.familiarity(idiom.word).name == familiarityFilter.name) &&
                (rangeFilter == IdiomRangeFilter.ALL || idiom.word in rangeWords)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // 顶部导航
        BackTopBar("背成语", onBack = { navController.popBackStack() })

        if (loading) {
            LoadingBox()
        } else if (loadError != null) {
            CenteredMessage(loadError ?: "", onRetry = { retryToken += 1 })
        } else {
            IdiomReciteChipRow(
                options = IdiomFamiliarityFilter.entries,
                selected = familiarityFilter,
                title = { it.title },
                onSelect = { familiarityFilter = it },
            )
            IdiomReciteChipRow(
                options = IdiomRangeFilter.entries,
                selected = rangeFilter,
                title = { it.title },
                onSelect = { rangeFilter = it },
            )
            // The chip rows stay visible above this message, so the user can widen the filters
            // again.
            if (filteredIdioms.isEmpty()) {
                CenteredMessage("暂无符合条件的成语")
            } else {
                val gridItemContent = IdiomReciteGridItemContent(filteredIdioms, navController, masteredWords, favoriteWords)
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(AppSpacing.large.dp),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
                ) {
                    items(
                        count = filteredIdioms.size,
                        key = IdiomReciteKeyAt({ (it as Idiom).word }, filteredIdioms),
                        span = IdiomReciteSpanAt({ _: LazyGridItemSpanScope, _: Any -> GridItemSpan(1) }, filteredIdioms),
                        contentType = IdiomReciteContentTypeAt(IdiomReciteDefaultContentType, filteredIdioms),
                    ) { index ->
                        with(gridItemContent) { Content(index) }
                    }
                }
            }
        }
    }
}

/**
 * Generic, horizontally scrollable row with one chip per option. A chip is selected by equality
 * with the current value, and clicking it only reports the option back.
 */
@Composable
private fun <T> IdiomReciteChipRow(
    options: List<T>,
    selected: T,
    title: (T) -> String,
    onSelect: (T) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = AppSpacing.large.dp),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        options.forEach { option ->
            FilterChip(
                selected = option == selected,
                onClick = { onSelect(option) },
                label = { Text(title(option)) },
            )
        }
    }
}

/**
 * A mastered idiom gets the secondary container colour and a check icon. A favorite gets a heart
 * icon, and pinyin is shown only when present.
 */
@Composable
fun IdiomReciteGridItem(idiom: Idiom, isMastered: Boolean, isFavorite: Boolean, onClick: () -> Unit) {
    ContentCard(
        containerColor = if (isMastered) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        onClick = onClick,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                idiom.word,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
            )
            if (isMastered) ReciteMarkIcon(Icons.Filled.CheckCircle, "已掌握", MaterialTheme.colorScheme.secondary)
            if (isFavorite) ReciteMarkIcon(Icons.Filled.Favorite, "已收藏", MaterialTheme.colorScheme.error)
        }
        idiom.pinyin?.let {
            Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
        }
    }
}

@Composable
private fun ReciteMarkIcon(imageVector: ImageVector, contentDescription: String, tint: Color) {
    // The marks use a fixed 16dp size so they fit beside the word in the row.
    Icon(imageVector, contentDescription = contentDescription, modifier = Modifier.size(16.dp), tint = tint)
}
