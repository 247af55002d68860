/*
 * Plays the selected poem, or otherwise the selected prose piece, as audio segments. Poetry wins
 * when both are set. If the chosen item has no paragraphs yet, they are loaded first and then
 * turned into segments.
 */
package com.mivitec.historystoryandroid.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.mivitec.historystoryandroid.audio.AudioPlaybackManager

internal suspend fun playAncientLiterature(
    context: Context,
    selectedPoetry: PoetryItem?,
    selectedProse: ProseItem?,
    audioManager: AudioPlaybackManager,
    selectedPoetryItem: MutableState<PoetryItem?>,
    selectedProseItem: MutableState<ProseItem?>
) {
    val segments = when {
        selectedPoetry != null -> {
            val item = if (selectedPoetry.paragraphs.isNotEmpty()) {
                selectedPoetry
            } else {
                val loaded = loadPoetryParagraphs(context, selectedPoetry)
                val updated = selectedPoetry.copy(paragraphs = loaded)
                // Only the loaded path writes state. The copy with paragraphs goes back into the
                // screen's state so later reads use it, while an item that already had paragraphs
                // is left as it is.
                selectedPoetryItem.value = updated
                updated
            }
            buildPoetrySegments(item)
        }
        selectedProse != null -> {
            val item = if (selectedProse.paragraphs.isNotEmpty()) {
                selectedProse
            } else {
                val loaded = loadProseParagraphs(context, selectedProse)
                val updated = selectedProse.copy(paragraphs = loaded)
                selectedProseItem.value = updated
                updated
            }
            buildProseSegments(item)
        }
        else -> emptyList()
    }
    // When neither item is selected the list is empty, and no playback is started.
    if (segments.isNotEmpty()) {
        audioManager.playSegments(segments)
    }
}
