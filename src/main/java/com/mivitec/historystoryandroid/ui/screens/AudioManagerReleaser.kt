/*
 * Releases the given audio manager when a Compose DisposableEffect leaves composition, so an
 * instance can be returned as the effect's result.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.mivitec.historystoryandroid.audio.AudioPlaybackManager

class AudioManagerReleaser(private val audioManager: AudioPlaybackManager) : DisposableEffectResult {
    override fun dispose() {
        audioManager.release()
    }
}
