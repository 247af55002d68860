/*
 * Holds an audio manager and releases it when Compose disposes this effect.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.mivitec.historystoryandroid.audio.AudioPlaybackManager

class WordDetailDisposable(
    private val audioManager: AudioPlaybackManager,
) : DisposableEffectResult {
    /**
     * Runs when the effect's keys change or it leaves composition.
     */
    override fun dispose() {
        audioManager.release()
    }
}
