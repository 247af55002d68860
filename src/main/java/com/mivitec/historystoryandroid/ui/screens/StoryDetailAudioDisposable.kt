/*
 * DisposableEffect result that releases the audio manager when the effect leaves composition or
 * its keys change.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.runtime.DisposableEffectResult

import com.mivitec.historystoryandroid.audio.AudioPlaybackManager

class StoryDetailAudioDisposable(
    private val audioManager: AudioPlaybackManager,
) : DisposableEffectResult {
    override fun dispose() {
        audioManager.release()
    }
}
