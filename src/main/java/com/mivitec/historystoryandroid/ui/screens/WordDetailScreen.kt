/*
 * Shows one dictionary word: it loads the entries, picks the one whose word matches exactly, and
 * renders its optional fields in a detail card inside the shared dictionary scaffold. Loading runs
 * in a LaunchedEffect keyed on the word, while an audio playback manager, tied to a
 * DisposableEffect, reads aloud the word, explanation and example. Until loading finishes the body
 * stays empty, and a not-found message appears only after loading ends with no match.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.audio.AudioPlaybackManager
import com.mivitec.historystoryandroid.data.model.IdiomTextSource
import com.mivitec.historystoryandroid.ui.navigation.Screen

@Composable
fun WordDetailScreen(navController: NavHostController, word: String) {
    val context = LocalContext.current
    var entry by remember { mutableStateOf<WordEntry?>(null) }
    var loaded by remember { mutableStateOf(false) }

    // One manager per composition of this screen; the DisposableEffect result runs its cleanup
    // when the screen leaves composition or the manager changes.
    val audioManager = remember { AudioPlaybackManager(context) }
    DisposableEffect(audioManager) { WordDetailDisposable(audioManager) }

    // find returns the first entry with an equal word, or null; loaded becomes true either way,
    // which separates not found from still loading.
    LaunchedEffect(word) {
        entry = loadWordEntries(context).find { it.word == word }
        loaded = true
    }

    val current = entry
    DictionaryDetailScaffold(
        title = Screen.WordDetail.label,
        backIcon = DictionaryScreenSingletons.wordDetailBackIcon,
        onBack = { navController.popBackStack() },
        audioManager = audioManager,
        // 朗读：词语、释义、例句
        readAloudSegments = current?.let { wordEntry ->
            { listOfNotNull(wordEntry.word, wordEntry.explanation, wordEntry.example?.text) }
        }
    ) {
        if (current == null) {
            if (loaded) DictionaryNotFound("未收录“$word”")
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // The same spacer item sits above and below the card.
                item(content = DictionaryScreenSingletons.wordDetailSpacer)
                item {
                    DictionaryDetailCard {
                        Text(
                            text = current.word,
                            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold)
                        )
                        // Every field below appears only when non-null; story lines are joined
                        // with newlines, and similar and opposite words with an enumeration comma.
                        current.pinyin?.let {
                            Text(text = it, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
                        }
                        current.abbr?.let { DictionaryDetailField("缩写", it) }
                        current.explanation?.let { DictionaryDetailField("释义", it) }
                        current.source?.let { DictionaryDetailField("出处", sourceText(it)) }
                        current.quote?.let { DictionaryDetailField("引用", sourceText(it)) }
                        current.example?.let { DictionaryDetailField("例句", sourceText(it)) }
                        current.story?.let { DictionaryDetailField("典故", it.joinToString("\n")) }
                        current.similar?.let { DictionaryDetailField("近义词", it.joinToString("、")) }
                        current.opposite?.let { DictionaryDetailField("反义词", it.joinToString("、")) }
                        current.usage?.let { DictionaryDetailField("用法", it) }
                        current.structure?.let { DictionaryDetailField("结构", it) }
                        current.notice?.let { DictionaryDetailField("注意", it) }
                        // Only the parts present are joined, by two spaces: right A and wrong B
                        // with no text give 正：A  误：B.
                        current.spelling?.let { spelling ->
                            DictionaryDetailField(
                                "辨析",
                                listOfNotNull(
                                    spelling.right?.let { "正：$it" },
                                    spelling.wrong?.let { "误：$it" },
                                    spelling.text
                                ).joinToString("  ")
                            )
                        }
                    }
                }
                item(content = DictionaryScreenSingletons.wordDetailSpacer)
            }
        }
    }
}

// 文本与书名，如“敏而好学 ——《论语·公冶长》”
private fun sourceText(source: IdiomTextSource): String =
    source.text + source.book?.let { " —— $it" }.orEmpty()
