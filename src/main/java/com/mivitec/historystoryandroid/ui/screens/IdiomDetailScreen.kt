/*
 * Shows one idiom in detail and reads it aloud. IdiomDetailPage loads the idiom by word from the
 * data manager and switches between loading, error with retry, not-found and the content list. Its
 * top bar holds a read-aloud button, and each caller adds its own list items through the content
 * lambda after the word and pinyin header. IdiomDetailScreen owns an AudioPlaybackManager for the
 * screen's lifetime and adds the full set of sections. idiomSpeechSegments builds the spoken text,
 * and IdiomReadAloudButton switches between playing and stopping based on the manager's playback
 * state flow.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.audio.AudioPlaybackManager
import com.mivitec.historystoryandroid.audio.PlaybackState
import com.mivitec.historystoryandroid.data.model.Idiom
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * Normal idiom detail: one remembered audio manager is released through IdiomDetailDisposeEffect
 * when the screen leaves composition, and every optional field becomes its own list item.
 */
@Composable
fun IdiomDetailScreen(navController: NavHostController, word: String) {
    val context = LocalContext.current
    // Created once per screen instance. Keying the DisposableEffect on this object ties its
    // disposal to the same instance.
    val audioManager = remember { AudioPlaybackManager(context) }
    DisposableEffect(audioManager) { IdiomDetailDisposeEffect(audioManager) }

    IdiomDetailPage(navController, "成语详情", word, audioManager, backIcon = detailBackIconContent) { current ->
        current.explanation?.let { item { IdiomDetailSection("释义", it) } }
        current.source?.let { item { IdiomDetailSection("出处", it.text, it.book) } }
        current.quote?.let { item { IdiomDetailSection("引用", it.text, it.book) } }
        current.example?.let { item { IdiomDetailSection("例句", it.text, it.book) } }
        // Empty lists are dropped here so that no section shows an empty join. For example, ["a",
        // "b"] becomes "a、b".
        current.similar?.takeIf { it.isNotEmpty() }?.let { item { IdiomDetailSection("近义词", it.joinToString("、")) } }
        current.opposite?.takeIf { it.isNotEmpty() }?.let { item { IdiomDetailSection("反义词", it.joinToString("、")) } }
        current.usage?.let { item { IdiomDetailSection("用法", it) } }
        // The bottom spacer is always added last, after whichever sections exist.
        item(content = detailBottomSpacerContent)
    }
}

/**
 * 成语详情与背成语详情共用的页面：按 [word] 加载成语，标题栏带朗读按钮；
 * 正文为加载中、加载失败可重试、未找到，找到时列出成语、拼音，再接 [content] 各项
 */
@Composable
internal fun IdiomDetailPage(
    navController: NavHostController,
    title: String,
    word: String,
    audioManager: AudioPlaybackManager,
    backIcon: @Composable () -> Unit = defaultBackIcon,
    content: LazyListScope.(Idiom) -> Unit,
) {
    val data = HistoryStoryApplication.dataManager
    var idiom by remember { mutableStateOf<Idiom?>(null) }
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var retryToken by remember { mutableStateOf(0) }

    // Changing either the word or retryToken restarts the load. Retry bumps the token so the same
    // word loads again. Loading and the error are reset first, so a retry shows the spinner
    // instead of the old error.
    LaunchedEffect(word, retryToken) {
        loading = true
        loadError = null
        // A failed ensureIdiomData sets the error text. A successful load can still give a null
        // idiom, which leads to the not-found message.
        if (data.ensureIdiomData()) {
            idiom = data.getIdiomByWord(word)
            loading = false
        } else {
            loading = false
            loadError = "加载成语数据失败"
        }
    }

    BackTopBarPage(
        title = title,
        onBack = { navController.popBackStack() },
        backIcon = backIcon,
        actions = { idiom?.let { IdiomReadAloudButton(it, audioManager) } },
    ) {
        // Copied into a local val because delegated state can't be smart-cast after the null check
        // below.
        val current = idiom
        // Order matters: loading wins over an error, and an error wins over a missing idiom. The
        // list is drawn only when all three checks pass.
        if (loading) {
            LoadingBox()
        } else if (loadError != null) {
            // The elvis fallback is there only because the delegated loadError can't be smart-cast
            // to non-null.
            CenteredMessage(loadError ?: "", onRetry = { retryToken += 1 })
        } else if (current == null) {
            CenteredMessage("未找到成语“$word”")
        } else {
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = AppSpacing.large.dp, vertical = AppSpacing.medium.dp),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
            ) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(AppSpacing.xSmall.dp)) {
                        Text(
                            current.word,
                            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                        current.pinyin?.let {
                            Text(it, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
                // Caller-supplied items always follow the word and pinyin header item.
                content(current)
            }
        }
    }
}

/**
 * 朗读内容：成语、释义、出处、例句，空的部分跳过
 */
internal fun idiomSpeechSegments(idiom: Idiom): List<String> = buildList {
    // The word is always the first segment, and each other part is added only when its text is
    // non-blank. For example, explanation "x" plus a source with book "B" and text "y" gives
    // [word, "释义：x", "出处：By"], with the book joined directly to the text.
    add(idiom.word)
    idiom.explanation?.takeIf { it.isNotBlank() }?.let { add("释义：$it") }
    idiom.source?.takeIf { it.text.isNotBlank() }?.let { add("出处：${it.book.orEmpty()}${it.text}") }
    idiom.example?.takeIf { it.text.isNotBlank() }?.let { add("例句：${it.text}") }
}

/**
 * 成语详情与背成语详情共用的朗读按钮：朗读中点击停止，否则朗读 [idiom]
 */
@Composable
internal fun IdiomReadAloudButton(idiom: Idiom, audioManager: AudioPlaybackManager) {
    val playbackState by audioManager.playbackState.collectAsState()
    // Only the PLAYING state shows the stop icon and label. Every other state shows the read-aloud
    // icon.
    val playing = playbackState == PlaybackState.PLAYING
    IconButton(
        onClick = {
            if (playbackState == PlaybackState.PLAYING) {
                audioManager.stop()
            } else {
                audioManager.playSegments(idiomSpeechSegments(idiom))
            }
        },
    ) {
        Icon(
            imageVector = if (playing) Icons.Filled.Stop else Icons.AutoMirrored.Filled.VolumeUp,
            contentDescription = if (playing) "停止朗读" else "朗读",
        )
    }
}

/**
 * 详情中的一节：标题、正文和可选的书名
 */
@Composable
internal fun IdiomDetailSection(title: String, text: String, book: String? = null) {
    // Blank text renders nothing, not even the title, so callers may pass blank fields safely.
    if (text.isBlank()) return
    ContentCard {
        Text(
            title,
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
            color = MaterialTheme.colorScheme.primary,
        )
        Text(text, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface)
        // The attribution line appears only for a non-blank book name.
        if (!book.isNullOrBlank()) {
            Text(
                "—— $book",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
