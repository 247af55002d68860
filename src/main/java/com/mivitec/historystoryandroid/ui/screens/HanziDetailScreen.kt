/*
 * Shows one character's full dictionary entry and can read it aloud. HanziDetailScreen finds the
 * character in the shared cached list and builds its page on DictionaryDetailScaffold, which owns
 * the top bar and a play/stop button driven by the screen's AudioPlaybackManager. A header card
 * and one HanziPronunciationCard per reading are built from DictionaryDetailCard and
 * DictionaryDetailField, which are internal so other detail screens can reuse them. Nothing is
 * drawn until the lookup finishes; after that, either the entry or a not-found message appears.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.audio.AudioPlaybackManager
import com.mivitec.historystoryandroid.audio.PlaybackState
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * The lookup compares base.char with the route argument exactly, so a traditional form or a padded
 * string is not found.
 */
@Composable
fun HanziDetailScreen(navController: NavHostController, char: String) {
    val context = LocalContext.current
    var entry by remember { mutableStateOf<HanziEntry?>(null) }
    var loaded by remember { mutableStateOf(false) }

    // One manager per screen instance, kept across recompositions. Its cleanup is tied to this
    // composition through the DisposableEffect below, whose result HanziDetailDisposable supplies.
    val audioManager = remember { AudioPlaybackManager(context) }
    DisposableEffect(audioManager) { HanziDetailDisposable(audioManager) }

    // Reruns when char changes. A failed asset load yields an empty list, so entry stays null and,
    // once loaded is set, the not-found message shows.
    LaunchedEffect(char) {
        entry = loadHanziEntries(context).find { it.base.char == char }
        // Set after entry, so the not-found message cannot appear before the search result is
        // known.
        loaded = true
    }

    // entry is a delegated var and cannot be smart-cast, so it is copied into a local val, which
    // the lambdas below can treat as non-null.
    val current = entry
    DictionaryDetailScaffold(
        title = Screen.HanziDetail.label,
        backIcon = DictionaryScreenSingletons.hanziDetailBackIcon,
        onBack = { navController.popBackStack() },
        audioManager = audioManager,
        // 朗读：字与读音，再逐条读释义
        readAloudSegments = current?.let { hanzi ->
            {
                // The first segment is the character and its display pinyin joined by a full-width
                // comma. Then comes each explanation's content across all readings in order, with
                // null contents skipped. E.g. a reading with two explanations plus one whose only
                // explanation has null content gives three segments. The list is built only when
                // the button is tapped.
                listOf("${hanzi.base.char}，${hanzi.displayPinyin}") +
                    hanzi.detail?.pronunciations.orEmpty().flatMap { pronunciation ->
                        pronunciation.explanations.mapNotNull { it.content }
                    }
            }
        }
    ) {
        // While loading, current is null and loaded is false, so the content area stays blank.
        if (current == null) {
            if (loaded) DictionaryNotFound("未收录“$char”")
        } else {
            // The spacer items at both ends give the top and bottom gaps, because
            // DictionaryDetailCard pads only horizontally outside the card.
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                item(content = DictionaryScreenSingletons.hanziDetailSpacer)
                item {
                    DictionaryDetailCard {
                        Text(
                            text = current.base.char,
                            style = MaterialTheme.typography.displayMedium.copy(fontWeight = FontWeight.Bold)
                        )
                        Text(
                            text = current.displayPinyin,
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.primary
                        )
                        DictionaryDetailField("笔画", "${current.base.strokes}")
                        current.base.radicals?.let { DictionaryDetailField("部首", it) }
                        current.base.structure?.let { DictionaryDetailField("结构", it) }
                        current.base.traditional?.let { DictionaryDetailField("繁体", it) }
                        current.base.variant?.let { DictionaryDetailField("异体", it) }
                    }
                }
                // One item per reading, each with a gap above it, so readings are composed lazily
                // as they scroll in; an entry with no detail gets no reading cards.
                current.detail?.pronunciations.orEmpty().forEach { pronunciation ->
                    item {
                        Spacer(Modifier.height(AppSpacing.medium.dp))
                        HanziPronunciationCard(pronunciation)
                    }
                }
                item(content = DictionaryScreenSingletons.hanziDetailSpacer)
            }
        }
    }
}

/**
 * Lists one reading's explanations numbered from 1, each prefixed by its part of speech in 〔〕 when
 * present; e.g. index 0 with speech S and content C reads "1. 〔S〕C". Under each line come its
 * example, its related words with meaning and example separated by two spaces, and its cited
 * sources as text followed by " —— " and the book.
 */
@Composable
private fun HanziPronunciationCard(pronunciation: HanziPronunciation) {
    DictionaryDetailCard {
        Text(
            text = pronunciation.pinyin,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            color = MaterialTheme.colorScheme.primary
        )
        pronunciation.explanations.forEachIndexed { index, explanation ->
            val speech = explanation.speech?.let { "〔$it〕" }.orEmpty()
            Text(
                text = "${index + 1}. $speech${explanation.content.orEmpty()}",
                style = MaterialTheme.typography.bodyMedium
            )
            explanation.example?.let { DictionaryDetailField("例", it) }
            // A word with neither text nor example still gets a row, with an empty value; a null
            // word gives an empty label.
            explanation.words.forEach { word ->
                DictionaryDetailField(word.word.orEmpty(), listOfNotNull(word.text, word.example).joinToString("  "))
            }
            explanation.detail.forEach { evidence ->
                Text(
                    text = evidence.text.orEmpty() + evidence.book?.let { " —— $it" }.orEmpty(),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}

/**
 * 字、词详情共用的页面骨架：顶部返回、标题与朗读按钮（无内容时不显示朗读）。
 * 朗读中点按停止，否则逐段朗读 readAloudSegments 给出的内容。
 */
@Composable
internal fun DictionaryDetailScaffold(
    title: String,
    backIcon: @Composable () -> Unit,
    onBack: () -> Unit,
    audioManager: AudioPlaybackManager,
    readAloudSegments: (() -> List<String>)?,
    content: @Composable ColumnScope.() -> Unit
) {
    // Collecting the manager's state makes the icon and the tap action follow every playback
    // change. Any state other than PLAYING counts as not playing and shows the play icon.
    val playbackState by audioManager.playbackState.collectAsState()
    val isPlaying = playbackState == PlaybackState.PLAYING
    BackTopBarPage(
        title = title,
        onBack = onBack,
        backIcon = backIcon,
        actions = {
            if (readAloudSegments != null) {
                // The segments lambda is called at tap time, so it reflects the entry as it is at
                // that moment.
                IconButton(
                    onClick = {
                        if (isPlaying) audioManager.stop() else audioManager.playSegments(readAloudSegments())
                    }
                ) {
                    Icon(
                        imageVector = if (isPlaying) Icons.Filled.Stop else Icons.AutoMirrored.Filled.VolumeUp,
                        contentDescription = if (isPlaying) "停止朗读" else "朗读"
                    )
                }
            }
        },
        content = content
    )
}

/**
 * Only horizontal padding is added outside the card, so vertical gaps between cards come from the
 * caller's spacers; inside, content lines are spaced by AppSpacing.small within large padding.
 */
@Composable
internal fun DictionaryDetailCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.large.dp),
        shape = RoundedCornerShape(AppCorners.medium.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.large.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
            content = content
        )
    }
}

/**
 * Label and value sit on one row, the label bold and followed by a full-width colon.
 */
@Composable
internal fun DictionaryDetailField(label: String, value: String) {
    Row {
        Text(
            text = "$label：",
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
        )
        Text(text = value, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Fills the available space and centres the message, so it sits in the middle of the content area
 * below the top bar.
 */
@Composable
internal fun DictionaryNotFound(message: String) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text = message,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
