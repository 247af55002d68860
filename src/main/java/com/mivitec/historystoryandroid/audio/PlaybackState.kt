/*
 * Lifecycle states published by the audio playback manager.
 */
package com.mivitec.historystoryandroid.audio

enum class PlaybackState {
    IDLE,
    PLAYING,
    PAUSED,
    STOPPED
}
