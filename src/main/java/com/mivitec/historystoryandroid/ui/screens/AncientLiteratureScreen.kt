package com.mivitec.historystoryandroid.ui.screens

import android.content.Context
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.audio.AudioPlaybackManager
import com.mivitec.historystoryandroid.audio.PlaybackState
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing
import com.mivitec.historystoryandroid.ui.theme.AppTextSizes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

// 诗词文件（assets/poetry/）
internal val poetryFiles = listOf(
    PoetryFileInfo("tang_poems.json", "tang", "唐诗"),
    PoetryFileInfo("song_ci.json", "songci", "宋词"),
)

// 散文文件（assets/prose/）
internal val proseFiles = listOf(
    ProseFileInfo("xianqin_prose.json", "xianqin", "先秦散文"),
    ProseFileInfo("tang_song_prose.json", "tangsong", "唐宋散文"),
)

private val ancientJson = Json { ignoreUnknownKeys = true }

// 读取一个诗文文件；文件缺失或格式错误时返回 null
private fun readAncientFile(context: Context, assetPath: String): List<RawAncientTextItem>? =
    try {
        context.assets.open(assetPath).bufferedReader().use { reader ->
            ancientJson.decodeFromString<List<RawAncientTextItem>>(reader.readText())
        }
    } catch (e: Exception) {
        Log.e("AncientLiterature", "读取诗文失败: $assetPath", e)
        null
    }

/**
 * 诗词分区：每个文件一个分区，正文在阅读时再读取
 */
internal fun loadPoetrySections(context: Context): List<PoetrySection> = poetryFiles.map { file ->
    val assetPath = "poetry/${file.assetName}"
    val items = readAncientFile(context, assetPath).orEmpty().mapIndexed { index, raw ->
        PoetryItem(
            id = "poetry_${file.sectionId}_$index",
            title = raw.title,
            author = raw.author,
            dynasty = raw.dynasty,
            firstLine = raw.paragraphs.firstOrNull().orEmpty(),
            sectionId = file.sectionId,
            sectionTitle = file.sectionTitle,
            assetPath = assetPath,
            rawIndex = index,
        )
    }
    PoetrySection(file.sectionId, file.sectionTitle, items)
}

/**
 * 散文分组：每个文件一组
 */
internal fun loadProseSections(context: Context): List<ProseSection> = proseFiles.map { file ->
    val assetPath = "prose/${file.assetName}"
    val items = readAncientFile(context, assetPath).orEmpty().mapIndexed { index, raw ->
        ProseItem(
            id = "prose_${file.groupId}_$index",
            title = raw.title,
            author = raw.author,
            dynasty = raw.dynasty,
            firstLine = raw.paragraphs.firstOrNull().orEmpty(),
            groupId = file.groupId,
            groupTitle = file.groupTitle,
            assetPath = assetPath,
            rawIndex = index,
        )
    }
    ProseSection(file.groupId, file.groupTitle, items)
}

// 文件缺失或序号越界时为空
internal fun loadPoetryParagraphs(context: Context, item: PoetryItem): List<String> =
    readAncientFile(context, item.assetPath)?.getOrNull(item.rawIndex)?.paragraphs.orEmpty()

fun loadProseParagraphs(context: Context, item: ProseItem): List<String> =
    readAncientFile(context, item.assetPath)?.getOrNull(item.rawIndex)?.paragraphs.orEmpty()

// 作者行，如“〔唐〕李白”；无朝代时只有作者
private fun authorLine(author: String, dynasty: String?): String =
    if (dynasty.isNullOrBlank()) author else "〔$dynasty〕$author"

// 朗读分段：标题、作者与朝代，然后逐段正文
internal fun buildPoetrySegments(item: PoetryItem): List<String> =
    listOf(item.title, authorLine(item.author, item.dynasty)) + item.paragraphs

fun buildProseSegments(item: ProseItem): List<String> =
    listOf(item.title, authorLine(item.author, item.dynasty)) + item.paragraphs

/**
 * 切换一篇诗文的收藏，并立即保存
 */
internal fun toggleAncientFavorite(favoriteIds: MutableState<Set<String>>, id: String) {
    val current = favoriteIds.value
    favoriteIds.value = if (id in current) current - id else current + id
    HistoryStoryApplication.ancientSettingsManager.setFavoriteIds(favoriteIds.value)
}

/**
 * 古诗文鉴赏页面
 *
 * 诗词与散文按分区列出，点开一篇即进入阅读
 */
@Composable
fun AncientLiteratureScreen(navController: NavHostController) {
    val context = LocalContext.current
    var poetrySections by remember { mutableStateOf<List<PoetrySection>>(emptyList()) }
    var proseSections by remember { mutableStateOf<List<ProseSection>>(emptyList()) }
    var showProse by rememberSaveable { mutableStateOf(false) }
    val selectedPoetryItem = remember { mutableStateOf<PoetryItem?>(null) }
    val selectedProseItem = remember { mutableStateOf<ProseItem?>(null) }
    val favoriteIds = remember {
        mutableStateOf(HistoryStoryApplication.ancientSettingsManager.getFavoriteIds())
    }

    LaunchedEffect(Unit) {
        val (poetry, prose) = withContext(Dispatchers.IO) {
            loadPoetrySections(context) to loadProseSections(context)
        }
        poetrySections = poetry
        proseSections = prose
    }

    if (selectedPoetryItem.value != null || selectedProseItem.value != null) {
        AncientReader(selectedPoetryItem, selectedProseItem, favoriteIds)
    } else {
        BackTopBarPage(title = "古诗文鉴赏", onBack = { navController.popBackStack() }, backIcon = arrowBackIcon) {
            // 诗词 / 散文 切换
            Row(
                modifier = Modifier.padding(horizontal = AppSpacing.large.dp),
                horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)
            ) {
                FilterChip(
                    selected = !showProse,
                    onClick = { showProse = false },
                    label = { Text("诗词") }
                )
                FilterChip(
                    selected = showProse,
                    onClick = { showProse = true },
                    label = { Text("散文") }
                )
            }

            LazyColumn(modifier = Modifier.fillMaxSize()) {
                if (showProse) {
                    proseSections.forEach { section ->
                        item(key = section.id) { AncientSectionHeader(section.title) }
                        proseItems(section.items, favoriteIds.value) { selectedProseItem.value = it }
                    }
                } else {
                    poetrySections.forEach { section ->
                        item(key = section.id) { AncientSectionHeader(section.title) }
                        poetryItems(section.items, favoriteIds.value) { selectedPoetryItem.value = it }
                    }
                }
            }
        }
    }
}

internal fun LazyListScope.poetryItems(
    items: List<PoetryItem>,
    favoriteIds: Set<String>,
    onItemClick: (PoetryItem) -> Unit
) {
    val itemContent = PoetryListItemContent(items, favoriteIds, onItemClick)
    items(
        count = items.size,
        key = PoetryListKey({ it.id }, items),
        contentType = PoetryListContentType(PoetryListDefaultContentType, items)
    ) { index ->
        itemContent(this, index)
    }
}

internal fun LazyListScope.proseItems(
    items: List<ProseItem>,
    favoriteIds: Set<String>,
    onItemClick: (ProseItem) -> Unit
) {
    val itemContent = ProseListItemContent(items, favoriteIds, onItemClick)
    items(
        count = items.size,
        key = ProseListKey({ it.id }, items),
        contentType = ProseListContentType(ProseListDefaultContentType, items)
    ) { index ->
        itemContent(this, index)
    }
}

@Composable
internal fun AncientSectionHeader(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(
            start = AppSpacing.large.dp,
            top = AppSpacing.large.dp,
            bottom = AppSpacing.small.dp
        ),
        style = MaterialTheme.typography.titleMedium.copy(
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold
        )
    )
}

@Composable
internal fun PoetryRow(item: PoetryItem, isFavorite: Boolean, onClick: () -> Unit) {
    AncientRow(item.title, authorLine(item.author, item.dynasty), item.firstLine, isFavorite, onClick)
}

@Composable
fun ProseRow(item: ProseItem, isFavorite: Boolean, onClick: () -> Unit) {
    AncientRow(item.title, authorLine(item.author, item.dynasty), item.firstLine, isFavorite, onClick)
}

@Composable
private fun AncientRow(
    title: String,
    author: String,
    firstLine: String,
    isFavorite: Boolean,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.large.dp, vertical = AppSpacing.xSmall.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(AppCorners.medium.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(modifier = Modifier.padding(AppSpacing.large.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                )
                if (isFavorite) {
                    Icon(
                        imageVector = Icons.Filled.Favorite,
                        contentDescription = "已收藏",
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
            Text(
                text = author,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            )
            // 首句预览
            Text(
                text = firstLine,
                modifier = Modifier.padding(top = AppSpacing.xSmall.dp),
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * 阅读页：正文、字号、朗读、收藏。诗词优先于散文
 */
@Composable
internal fun AncientReader(
    selectedPoetryItem: MutableState<PoetryItem?>,
    selectedProseItem: MutableState<ProseItem?>,
    favoriteIds: MutableState<Set<String>>
) {
    val context = LocalContext.current
    val settingsManager = HistoryStoryApplication.ancientSettingsManager
    val coroutineScope = rememberCoroutineScope()
    val audioManager = remember { AudioPlaybackManager(context) }
    DisposableEffect(audioManager) { AudioManagerReleaser(audioManager) }
    val playbackState by audioManager.playbackState.collectAsState()
    var fontSize by remember { mutableStateOf(settingsManager.getFontSize()) }

    val poetry = selectedPoetryItem.value
    val prose = selectedProseItem.value
    val id = poetry?.id ?: prose?.id.orEmpty()
    val title = poetry?.title ?: prose?.title.orEmpty()
    val author = poetry?.let { authorLine(it.author, it.dynasty) }
        ?: prose?.let { authorLine(it.author, it.dynasty) }.orEmpty()
    val paragraphs = poetry?.paragraphs ?: prose?.paragraphs.orEmpty()

    // 正文按需读取，读到后写回选中项
    LaunchedEffect(id) {
        if (poetry != null && poetry.paragraphs.isEmpty()) {
            val loaded = withContext(Dispatchers.IO) { loadPoetryParagraphs(context, poetry) }
            selectedPoetryItem.value = poetry.copy(paragraphs = loaded)
        } else if (poetry == null && prose != null && prose.paragraphs.isEmpty()) {
            val loaded = withContext(Dispatchers.IO) { loadProseParagraphs(context, prose) }
            selectedProseItem.value = prose.copy(paragraphs = loaded)
        }
    }

    val close = {
        audioManager.stop()
        selectedPoetryItem.value = null
        selectedProseItem.value = null
    }
    BackHandler(onBack = close)

    BackTopBarPage(
        title = title,
        onBack = close,
        backIcon = arrowBackIcon,
        actions = {
            IconButton(onClick = { toggleAncientFavorite(favoriteIds, id) }) {
                if (id in favoriteIds.value) {
                    unfavoriteIcon()
                } else {
                    Icon(imageVector = Icons.Filled.FavoriteBorder, contentDescription = "收藏")
                }
            }
            IconButton(
                onClick = {
                    if (playbackState == PlaybackState.PLAYING) {
                        audioManager.stop()
                    } else {
                        coroutineScope.launch {
                            playAncientLiterature(
                                context,
                                selectedPoetryItem.value,
                                selectedProseItem.value,
                                audioManager,
                                selectedPoetryItem,
                                selectedProseItem
                            )
                        }
                    }
                }
            ) {
                if (playbackState == PlaybackState.PLAYING) {
                    Icon(imageVector = Icons.Filled.Stop, contentDescription = "停止朗读")
                } else {
                    Icon(imageVector = Icons.Filled.PlayArrow, contentDescription = "朗读")
                }
            }
        }
    ) {
        // 字号选择，保存后下次进入沿用
        Row(
            modifier = Modifier.padding(horizontal = AppSpacing.large.dp),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("字号", style = MaterialTheme.typography.bodyMedium)
            FontSize.entries.forEach { size ->
                FilterChip(
                    selected = fontSize == size,
                    onClick = {
                        fontSize = size
                        settingsManager.setFontSize(size)
                    },
                    label = { Text(size.displayName) }
                )
            }
        }

        val textSize = AppTextSizes.Subtitle * fontSize.scale
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp)
        ) {
            item {
                Text(
                    text = author,
                    modifier = Modifier.padding(horizontal = AppSpacing.large.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                )
            }
            items(paragraphs.size) { index ->
                Text(
                    text = paragraphs[index],
                    modifier = Modifier.padding(horizontal = AppSpacing.large.dp),
                    fontSize = textSize.sp,
                    lineHeight = (textSize * 1.6f).sp
                )
            }
        }
    }
}
