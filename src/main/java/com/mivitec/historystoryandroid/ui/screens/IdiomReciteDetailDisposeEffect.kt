/*
 * Compose calls dispose when this effect leaves composition or its keys change, and that call
 * releases the injected AudioPlaybackManager.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.runtime.DisposableEffectResult

import com.mivitec.historystoryandroid.audio.AudioPlaybackManager

class IdiomReciteDetailDisposeEffect(
    private val audioManager: AudioPlaybackManager
) : DisposableEffectResult {
    override fun dispose() { audioManager.release() }
}
