/*
 * Recite-mode idiom detail built on IdiomDetailPage with the default back icon. It puts a row of
 * mastered and favorite chips first, then the explanation, source and example sections. The chips
 * read the store's collected word sets, so a toggle through IdiomReciteStore shows up on the next
 * recomposition. The screen's own audio manager is handed to IdiomReciteDetailDisposeEffect when
 * it leaves composition.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.audio.AudioPlaybackManager
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

@Composable
fun IdiomReciteDetailScreen(navController: NavHostController, word: String) {
    val context = LocalContext.current
    // Called on every composition, and always before the store's flows are collected below.
    IdiomReciteStore.init(context)
    val audioManager = remember { AudioPlaybackManager(context) }
    val masteredWords by IdiomReciteStore.masteredWords.collectAsState()
    val favoriteWords by IdiomReciteStore.favoriteWords.collectAsState()

    DisposableEffect(audioManager) { IdiomReciteDetailDisposeEffect(audioManager) }

    IdiomDetailPage(navController, "背成语", word, audioManager) { current ->
        // 掌握与收藏开关，写入 IdiomReciteStore
        item {
            // Membership is tested by the idiom's word string against the collected sets, and
            // these same sets decide each chip's label.
            val isMastered = current.word in masteredWords
            val isFavorite = current.word in favoriteWords
            Row(horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)) {
                FilterChip(
                    selected = isMastered,
                    onClick = { IdiomReciteStore.toggleMastered(current.word) },
                    label = { Text(if (isMastered) "已掌握" else "标记掌握") },
                    leadingIcon = { Icon(Icons.Filled.CheckCircle, contentDescription = null) },
                )
                FilterChip(
                    selected = isFavorite,
                    onClick = { IdiomReciteStore.toggleFavorite(current.word) },
                    label = { Text(if (isFavorite) "已收藏" else "收藏") },
                    leadingIcon = { Icon(Icons.Filled.Favorite, contentDescription = null) },
                )
            }
        }
        current.explanation?.let { item { IdiomDetailSection("释义", it) } }
        current.source?.let { item { IdiomDetailSection("出处", it.text, it.book) } }
        current.example?.let { item { IdiomDetailSection("例句", it.text, it.book) } }
    }
}
