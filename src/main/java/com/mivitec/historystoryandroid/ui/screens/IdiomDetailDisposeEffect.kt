package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.runtime.DisposableEffectResult

import com.mivitec.historystoryandroid.audio.AudioPlaybackManager

/**
 * Disposes audio resources when the idiom detail composable leaves the composition.
 */
class IdiomDetailDisposeEffect(
    private val audioManager: AudioPlaybackManager
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change, releasing the audio manager.
     */
    override fun dispose() { audioManager.release() }
}
