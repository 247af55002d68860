package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.audio.AudioPlaybackManager
import com.mivitec.historystoryandroid.audio.PlaybackState
import com.mivitec.historystoryandroid.data.model.Idiom
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

@Composable
fun IdiomDetailScreen(navController: NavHostController, word: String) {
    val data = HistoryStoryApplication.dataManager
    val context = LocalContext.current
    val audioManager = remember { AudioPlaybackManager(context) }
    val playbackState by audioManager.playbackState.collectAsState()

    var idiom by remember { mutableStateOf<Idiom?>(null) }
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var retryToken by remember { mutableStateOf(0) }

    DisposableEffect(audioManager) { IdiomDetailDisposeEffect(audioManager) }

    LaunchedEffect(word, retryToken) {
        loading = true
        loadError = null
        if (data.ensureIdiomData()) {
            idiom = data.getIdiomByWord(word)
            loading = false
        } else {
            loading = false
            loadError = "加载成语数据失败"
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // 顶部导航
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = { navController.popBackStack() }, content = detailBackIconContent)
            Spacer(Modifier.width(8.dp))
            Text(
                "成语详情",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
            )
            idiom?.let { current ->
                IdiomReadAloudButton(
                    playing = playbackState == PlaybackState.PLAYING,
                    onClick = {
                        if (playbackState == PlaybackState.PLAYING) {
                            audioManager.stop()
                        } else {
                            audioManager.playSegments(idiomSpeechSegments(current))
                        }
                    },
                )
            }
        }

        val current = idiom
        if (loading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp))
            }
        } else if (loadError != null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        loadError ?: "",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    TextButton(onClick = { retryToken += 1 }) {
                        Text("重试")
                    }
                }
            }
        } else if (current == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "未找到成语“$word”",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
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
                current.explanation?.let { item { IdiomDetailSection("释义", it) } }
                current.source?.let { item { IdiomDetailSection("出处", it.text, it.book) } }
                current.quote?.let { item { IdiomDetailSection("引用", it.text, it.book) } }
                current.example?.let { item { IdiomDetailSection("例句", it.text, it.book) } }
                current.similar?.takeIf { it.isNotEmpty() }?.let { item { IdiomDetailSection("近义词", it.joinToString("、")) } }
                current.opposite?.takeIf { it.isNotEmpty() }?.let { item { IdiomDetailSection("反义词", it.joinToString("、")) } }
                current.usage?.let { item { IdiomDetailSection("用法", it) } }
                item(content = detailBottomSpacerContent)
            }
        }
    }
}

/**
 * 朗读内容：成语、释义、出处、例句，空的部分跳过
 */
internal fun idiomSpeechSegments(idiom: Idiom): List<String> = buildList {
    add(idiom.word)
    idiom.explanation?.takeIf { it.isNotBlank() }?.let { add("释义：$it") }
    idiom.source?.takeIf { it.text.isNotBlank() }?.let { add("出处：${it.book.orEmpty()}${it.text}") }
    idiom.example?.takeIf { it.text.isNotBlank() }?.let { add("例句：${it.text}") }
}

/**
 * 成语详情与背成语详情共用的朗读按钮
 */
@Composable
internal fun IdiomReadAloudButton(playing: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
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
    if (text.isBlank()) return
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(AppCorners.medium.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(AppSpacing.medium.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xSmall.dp),
        ) {
            Text(
                title,
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.primary,
            )
            Text(text, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface)
            if (!book.isNullOrBlank()) {
                Text(
                    "—— $book",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
