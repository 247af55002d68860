/*
 * Shows recommended books, TV series and films grouped by dynasty, loaded through the
 * application's shared data manager. DynastyMediaScreen holds all mutable state. It runs one load
 * for each retry token and shows a loading row, an error with a retry button, or the list, and it
 * hosts the criteria dialog and the confirm-before-open dialog. Data flows down through
 * DynastyMediaList, which sorts the groups and applies the chosen filter, into one card per group
 * and one row per item. A tap on a link only travels back up through onOpenUrl to raise the
 * confirmation dialog, and only that dialog's confirm button passes the address to the platform
 * URI handler.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.DynastyMediaGroup
import com.mivitec.historystoryandroid.data.model.DynastyMediaItem
import com.mivitec.historystoryandroid.data.model.DynastyMediaType
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * Route-level composable; it uses the NavHostController only to pop the back stack from the top
 * bar's back button.
 */
@Composable
fun DynastyMediaScreen(
    navController: NavHostController,
) {
    // The data comes from the application-wide data manager. This screen only asks it to make the
    // dynasty media data ready and then reads its groups.
    val data = HistoryStoryApplication.dataManager
    // Read here because the dialog's confirm callback is not a composable and cannot read the
    // composition local itself.
    val uriHandler = LocalUriHandler.current

    // Plain remember keeps these values across recompositions but not after the screen leaves the
    // composition, so coming back to the screen starts with an empty list and a new load.
    var allDynasties by remember { mutableStateOf<List<DynastyMediaGroup>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }

    // The selected filter stays in this parent so the list and filter bar stay stateless; it
    // starts at ALL, which shows every item.
    var filter by remember { mutableStateOf(DynastyMediaFilter.ALL) }
    var showCriteriaDialog by remember { mutableStateOf(false) }

    // The pending address and the dialog flag are set together by onOpenUrl and cleared together
    // by every dialog exit.
    var pendingOpenUrl by remember { mutableStateOf<String?>(null) }
    var showOpenConfirm by remember { mutableStateOf(false) }
    // Counter that exists only as the LaunchedEffect key. Each retry increments it, which cancels
    // any running effect and starts the load block again.
    var retryToken by remember { mutableStateOf(0) }

    // Runs once when the screen enters composition and again whenever retryToken changes.
    LaunchedEffect(retryToken) {
        // Resetting both flags first matters on retry: without it the error text would stay on
        // screen during the second attempt.
        loading = true
        loadError = null
        // The boolean from ensureDynastyMediaData picks the branch. On true the groups are copied
        // into state before loading is cleared, so the list never renders from the old empty
        // value.
        if (data.ensureDynastyMediaData()) {
            allDynasties = data.dynastyMediaGroups
            loading = false
        } else {
            loading = false
            // On failure the list keeps whatever it held before, but the error branch in the
            // layout hides it.
            loadError = STR_MEDIA_LOAD_FAILED
        }
    }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 顶部导航
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = AppSpacing.small.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = ACD_BACK,
                )
            }
            Spacer(Modifier.width(AppSpacing.small.dp))
            Text(
                STR_TOP_BAR_MEDIA_TITLE,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
            )
            IconButton(onClick = { showCriteriaDialog = true }) {
                Icon(
                    Icons.Filled.Info,
                    contentDescription = ACD_SELECTION_CRITERIA,
                )
            }
        }

        // The checks run in order: loading wins over an error, and the list only shows when
        // neither applies.
        if (loading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp))
                    Text(
                        STR_MEDIA_LOADING,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        } else if (loadError != null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The elvis fallback is needed because Kotlin cannot smart-cast a delegated
                    // state property, even inside the null check above.
                    Text(
                        loadError ?: "",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Bumping the token re-keys the LaunchedEffect above, which sets loading again
                    // and repeats the fetch.
                    TextButton(onClick = { retryToken += 1 }) {
                        Text(STR_MEDIA_RETRY)
                    }
                }
            }
        } else {
            // Weight 1 gives the list all height left under the fixed 56 dp top bar so the
            // LazyColumn can scroll within it.
            DynastyMediaList(
                dynasties = allDynasties,
                selectedFilter = filter,
                onFilterChange = { filter = it },
                onOpenUrl = { url ->
                    pendingOpenUrl = url
                    showOpenConfirm = true
                },
                modifier = Modifier.weight(1f),
            )
        }
    }

    // Static dialog; both the dismiss request and the close button only clear the flag.
    if (showCriteriaDialog) {
        AlertDialog(
            onDismissRequest = { showCriteriaDialog = false },
            confirmButton = {
                TextButton(onClick = { showCriteriaDialog = false }) {
                    Text(STR_CLOSE)
                }
            },
            title = { Text(STR_MEDIA_LIST_CRITERIA_TITLE) },
            text = { Text(dynastyMediaSelectionCriteria) },
        )
    }

    // Both conditions are required, so the dialog cannot appear with no address to open.
    if (showOpenConfirm && pendingOpenUrl != null) {
        AlertDialog(
            onDismissRequest = {
                showOpenConfirm = false
                pendingOpenUrl = null
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingOpenUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                            uriHandler.openUri(url)
                        }
                        showOpenConfirm = false
                        pendingOpenUrl = null
                    },
                ) {
                    Text(STR_OPEN_IN_BROWSER)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showOpenConfirm = false
                        pendingOpenUrl = null
                    },
                ) {
                    Text(STR_CANCEL)
                }
            },
            title = { Text(STR_OPEN_EXTERNAL_TITLE) },
            text = { Text(STR_OPEN_EXTERNAL_TEXT) },
        )
    }
}

/**
 * Stateless list: it gets data, the current filter and two callbacks, and reports filter changes
 * and link taps upward without holding state.
 */
@Composable
private fun DynastyMediaList(
    dynasties: List<DynastyMediaGroup>,
    selectedFilter: DynastyMediaFilter,
    onFilterChange: (DynastyMediaFilter) -> Unit,
    onOpenUrl: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Sorted on each recomposition by the groups' order field; sortedBy is stable, so groups with
    // equal order keep their input order.
    val sortedDynasties = dynasties.sortedBy { it.order }
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = AppSpacing.large.dp, vertical = AppSpacing.medium.dp),
        verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
    ) {
        // The filter bar is the first lazy item, so it scrolls away with the content rather than
        // staying pinned.
        item {
            DynastyMediaFilterBar(
                selectedFilter = selectedFilter,
                onFilterChange = onFilterChange,
            )
        }
        // A group whose items all fail the filter gets no card at all. If every group is empty
        // after filtering, only the filter bar remains.
        sortedDynasties.forEach { dynasty ->
            val items = filterItemsForDynasty(dynasty, selectedFilter)
            if (items.isNotEmpty()) {
                // LazyColumn needs unique keys, so two groups with the same name would make it
                // throw. Keys built from names also let scroll position follow a group when
                // filtering removes cards above it.
                item(key = "group_${dynasty.name}") {
                    DynastyMediaGroupCard(
                        dynastyName = dynasty.name,
                        items = items,
                        onOpenUrl = onOpenUrl,
                    )
                }
            }
        }
    }
}

/**
 * Fixed row of chips; a chip counts as selected by equality with the current filter, and a click
 * just reports that candidate upward.
 */
@Composable
private fun DynastyMediaFilterBar(
    selectedFilter: DynastyMediaFilter,
    onFilterChange: (DynastyMediaFilter) -> Unit,
) {
    // Only three filters exist, so MOVIE items have no chip of their own and are visible only
    // under ALL.
    val filters = listOf(DynastyMediaFilter.ALL, DynastyMediaFilter.TV_SERIES, DynastyMediaFilter.BOOK)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        filters.forEach { candidate ->
            FilterChip(
                selected = candidate == selectedFilter,
                onClick = { onFilterChange(candidate) },
                label = { Text(candidate.title) },
            )
        }
    }
}

/**
 * Card for one dynasty: a header with the name and a count badge, then the rows for the items that
 * are already filtered.
 */
@Composable
private fun DynastyMediaGroupCard(
    dynastyName: String,
    items: List<DynastyMediaItem>,
    onOpenUrl: (String) -> Unit,
) {
    Card(
        modifier =
            Modifier
                .fillMaxWidth(),
        shape = RoundedCornerShape(AppCorners.large.dp),
        colors =
            CardDefaults.elevatedCardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
            ),
        elevation = CardDefaults.elevatedCardElevation(defaultElevation = 1.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(AppSpacing.large.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Weight 1 lets the name take the spare width and ellipsize on one line, so the
                // count badge is never pushed off the card.
                Text(
                    dynastyName,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(modifier = Modifier.width(AppSpacing.medium.dp))
                Box(
                    modifier =
                        Modifier
                            .clip(RoundedCornerShape(AppCorners.medium.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .padding(horizontal = AppSpacing.small.dp, vertical = AppSpacing.xxSmall.dp),
                ) {
                    // Counts the filtered list, not the whole group. A group with 5 items, 2 of
                    // them books, shows 2 under the book filter.
                    Text(
                        "${items.size} 个",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Column {
                // Dividers go only between rows: 3 items give 2 dividers and a single item gives
                // none.
                items.forEachIndexed { index, item ->
                    if (index > 0) {
                        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                    }
                    DynastyMediaItemRow(item = item, onOpenUrl = onOpenUrl)
                }
            }
        }
    }
}

/**
 * One item row: a fixed-width type column, a weighted text column and, when an address exists, a
 * link button.
 */
@Composable
private fun DynastyMediaItemRow(
    item: DynastyMediaItem,
    onOpenUrl: (String) -> Unit,
) {
    // Copied into a local so the null check smart-casts it to String inside the click lambdas
    // below.
    val url = item.url
    // Rows without an address get a plain Modifier, so they do not react to taps or show a ripple.
    val rowModifier =
        if (!url.isNullOrEmpty()) {
            Modifier.clickable { onOpenUrl(url) }
        } else {
            Modifier
        }
    // A null note becomes an empty string, and a note that is only whitespace trims to empty, so
    // its line is skipped later.
    val note = item.note?.trim().orEmpty()
    // The author line exists only for books. For example "  Li  " becomes the prefixed "Li", while
    // a blank or null author gives null and hides the line.
    val author =
        if (item.type == DynastyMediaType.BOOK) {
            item.author?.trim()
                ?.takeIf { it.isNotBlank() }
                ?.let { "作者：$it" }
        } else {
            null
        }
    // The release line applies only to TV series and films, trimmed and prefixed the same way, and
    // is null for books.
    val releaseYearText =
        if (item.type == DynastyMediaType.TV_SERIES || item.type == DynastyMediaType.MOVIE) {
            item.releaseYear?.trim()
                ?.takeIf { it.isNotBlank() }
                ?.let { "上映时间：$it" }
        } else {
            null
        }
    // The when is exhaustive over the three types. Each branch keeps only the non-blank trimmed
    // fields and joins them with the two-space separator. A book with publisher "P" and year "Y"
    // gets both prefixed parts. One with neither gets an empty string, and its line is then
    // hidden.
    val metaText =
        when (item.type) {
            DynastyMediaType.BOOK ->
                buildList {
                    item.publisher?.trim()
                        ?.takeIf { it.isNotBlank() }
                        ?.let { add("出版社：$it") }
                    item.publishedYear?.trim()
                        ?.takeIf { it.isNotBlank() }
                        ?.let { add("出版时间：$it") }
                }.joinToString(MEDIA_META_TEXT_SEPARATOR)
            DynastyMediaType.TV_SERIES,
            DynastyMediaType.MOVIE,
            ->
                buildList {
                    item.director?.trim()
                        ?.takeIf { it.isNotBlank() }
                        ?.let { add("导演：$it") }
                    item.starring?.trim()
                        ?.takeIf { it.isNotBlank() }
                        ?.let { add("主演：$it") }
                }.joinToString(MEDIA_META_TEXT_SEPARATOR)
        }
    // The clickable modifier comes before the padding, so the tap target and ripple cover the
    // padded area as well.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .then(rowModifier)
                .padding(horizontal = AppSpacing.medium.dp, vertical = AppSpacing.small.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The fixed 48 dp width keeps every row's text column aligned whatever type name is shown
        // under the emoji.
        Column(
            modifier = Modifier.width(MEDIA_TYPE_COLUMN_WIDTH_DP.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = mediaTypeIcon(item.type),
                fontSize = MEDIA_TYPE_EMOJI_SP.sp,
                modifier = Modifier.padding(top = AppSpacing.xxSmall.dp),
            )
            Text(
                text = item.type.displayName,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = AppSpacing.xxSmall.dp),
            )
        }
        Spacer(modifier = Modifier.width(AppSpacing.small.dp))
        // Weight 1 makes this column take the width left over after the type column and the
        // optional link button.
        Column(
            modifier = Modifier.weight(1f).padding(end = AppSpacing.small.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xSmall.dp),
        ) {
            // Lines show in a fixed order: title, note of up to two lines, meta line, author, then
            // release time. Each optional line is omitted when blank.
            Text(
                text = item.title,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (note.isNotBlank()) {
                Text(
                    text = note,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (metaText.isNotBlank()) {
                Text(
                    text = metaText,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (!author.isNullOrBlank()) {
                Text(
                    text = author,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (!releaseYearText.isNullOrBlank()) {
                Text(
                    text = releaseYearText,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // Repeats the row's own click target as a visible affordance; both go through onOpenUrl
        // and so through the confirmation dialog.
        if (!url.isNullOrEmpty()) {
            TextButton(
                onClick = { onOpenUrl(url) },
                modifier = Modifier.padding(top = AppSpacing.xxSmall.dp),
                contentPadding = PaddingValues(horizontal = AppSpacing.small.dp, vertical = 0.dp),
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                    contentDescription = ACD_OPEN_EXTERNAL_LINK,
                    modifier = Modifier.size(DetailSizes.openLinkIcon),
                )
            }
        }
    }
}

/**
 * ALL returns the group's list as it is; the other two filters each keep one exact type, so MOVIE
 * items drop out under both.
 */
private fun filterItemsForDynasty(
    dynasty: DynastyMediaGroup,
    filter: DynastyMediaFilter,
): List<DynastyMediaItem> =
    when (filter) {
        DynastyMediaFilter.ALL -> dynasty.items
        DynastyMediaFilter.TV_SERIES -> dynasty.items.filter { it.type == DynastyMediaType.TV_SERIES }
        DynastyMediaFilter.BOOK -> dynasty.items.filter { it.type == DynastyMediaType.BOOK }
    }

/**
 * Exhaustive mapping from type to the emoji shown in the row's type column.
 */
private fun mediaTypeIcon(type: DynastyMediaType): String =
    when (type) {
        DynastyMediaType.BOOK -> MEDIA_TYPE_ICON_BOOK
        DynastyMediaType.TV_SERIES -> MEDIA_TYPE_ICON_TV_SERIES
        DynastyMediaType.MOVIE -> MEDIA_TYPE_ICON_MOVIE
    }

private fun metadataSummary(item: DynastyMediaItem): String =
    when (item.type) {
        DynastyMediaType.BOOK -> {
            val parts = mutableListOf<String>()
            if (!item.author.isNullOrEmpty()) parts.add("作者：${item.author}")
            if (!item.publisher.isNullOrEmpty()) parts.add("出版社：${item.publisher}")
            if (!item.publishedYear.isNullOrEmpty()) parts.add("出版时间：${item.publishedYear}")
            parts.joinToString(MEDIA_META_TEXT_SEPARATOR)
        }
        DynastyMediaType.TV_SERIES,
        DynastyMediaType.MOVIE,
        -> {
            val parts = mutableListOf<String>()
            if (!item.director.isNullOrEmpty()) parts.add("导演：${item.director}")
            if (!item.starring.isNullOrEmpty()) parts.add("主演：${item.starring}")
            if (!item.releaseYear.isNullOrEmpty()) parts.add("上映时间：${item.releaseYear}")
            parts.joinToString(MEDIA_META_TEXT_SEPARATOR)
        }
    }

private const val STR_MEDIA_LOAD_FAILED = "加载推荐作品数据失败"
private const val STR_CLOSE = "关闭"

private const val STR_TOP_BAR_MEDIA_TITLE = "作品推荐"

private const val ACD_BACK = "返回"
private const val ACD_SELECTION_CRITERIA = "入选标准"
private const val ACD_OPEN_EXTERNAL_LINK = "打开外部链接"
private const val STR_MEDIA_LIST_CRITERIA_TITLE = "入选标准"
/**
 * trimIndent strips the common leading indentation and the blank first and last lines, so the
 * dialog text starts at its first numbered line.
 */
internal val dynastyMediaSelectionCriteria =
    """
    1. 优先加入与所处朝代核心事件或核心人物高度相关、在大众中有一定知名度的作品。
    2. 同一历史事件只选择少量代表性作品，避免重复和冗余堆叠，保证整体质量。
    3. 明显以艺术改编为主、史实偏离较大的影视作品一般不收录在本列表中。
    """.trimIndent()
private const val STR_MEDIA_LOADING = "加载推荐作品中…"
private const val STR_MEDIA_RETRY = "重试"
private const val STR_OPEN_EXTERNAL_TITLE = "打开外部链接"
private const val STR_OPEN_EXTERNAL_TEXT = "该链接将在外部浏览器中打开。"
private const val STR_OPEN_IN_BROWSER = "打开"
private const val STR_CANCEL = "取消"

/**
 * The type column width in dp and the emoji size in sp, used by DynastyMediaItemRow.
 */
private const val MEDIA_TYPE_COLUMN_WIDTH_DP = 48
private const val MEDIA_TYPE_EMOJI_SP = 20
private const val MEDIA_TYPE_ICON_BOOK = "📖"
private const val MEDIA_TYPE_ICON_TV_SERIES = "📺"
private const val MEDIA_TYPE_ICON_MOVIE = "🎬"
/**
 * Two spaces between meta parts, used when the parts are joined in the item row.
 */
private const val MEDIA_META_TEXT_SEPARATOR = "  "

/**
 * Holds the size of the open-link icon in the item rows.
 */
private object DetailSizes {
    val openLinkIcon = 18.dp
}
