/*
 * Reads a list of text segments aloud, one after another, through Android's TextToSpeech engine
 * and publishes the playback state and the current segment's text as StateFlows. A play call fills
 * textSegments and speaks the first segment. Each finished utterance's onDone moves
 * currentPosition on and speaks the next segment, until the last one ends and everything resets to
 * STOPPED. Pause and stop clear activeUtteranceId so late completions are ignored. The public
 * controls and onDone lock the same instance, and play calls made before the engine is ready
 * return without effect.
 */
package com.mivitec.historystoryandroid.audio

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AudioPlaybackManager(private val context: Context) {
    
    private var textToSpeech: TextToSpeech? = null
    /**
     * Set only inside the engine's init callback, after the language, rate and listener are set
     * up, so play calls made before then are dropped rather than queued.
     */
    private var isInitialized = false
    
    private val _playbackState = MutableStateFlow(PlaybackState.IDLE)
    val playbackState: StateFlow<PlaybackState> = _playbackState.asStateFlow()
    
    /**
     * Fraction of segments reached, from 0 to 1, set to index/size when a segment starts and to 1
     * once the last one finishes.
     */
    private val _playbackProgress = MutableStateFlow(0f)
    
    private val _currentPlayingText = MutableStateFlow("")
    val currentPlayingText: StateFlow<String> = _currentPlayingText.asStateFlow()
    
    private val textSegments = mutableListOf<String>()
    /**
     * Index into textSegments of the segment being spoken or next to speak; reset to 0 on stop or
     * after the last segment.
     */
    private var currentPosition = 0
    // Id of the utterance now being spoken. A segment that finishes after new content, a pause or
    // a stop has replaced it no longer moves playback on.
    private var activeUtteranceId: String? = null
    /**
     * Makes each utterance id unique even when the same index is spoken again, e.g. resuming
     * segment 2 turns utterance_4_2 into utterance_5_2, so a late onDone for the old one fails the
     * id check.
     */
    private var utteranceCount = 0
    
    init {
        initializeTTS()
    }
    
    private fun initializeTTS() {
        textToSpeech = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech?.let { tts ->
                    val result = tts.setLanguage(Locale.CHINESE)
                    // Falls back to the device locale only when Chinese data is missing or
                    // unsupported; the fallback's own result is not checked.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        tts.setLanguage(Locale.getDefault())
                    }
                    
                    tts.setSpeechRate(0.8f)
                    tts.setPitch(1.0f)
                    
                    tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                        override fun onStart(utteranceId: String?) {
                            // Sets PLAYING for any utterance, without comparing it to
                            // activeUtteranceId.
                            _playbackState.value = PlaybackState.PLAYING
                        }
                        
                        override fun onDone(utteranceId: String?) = synchronized(this@AudioPlaybackManager) {
                            if (utteranceId != activeUtteranceId) return@synchronized
                            // With three segments, onDone at index 2 takes the else branch and
                            // ends playback.
                            if (currentPosition < textSegments.size - 1) {
                                currentPosition++
                                playCurrentSegment()
                            } else {
                                _playbackState.value = PlaybackState.STOPPED
                                _playbackProgress.value = 1f
                                _currentPlayingText.value = ""
                                currentPosition = 0
                            }
                        }
                        
                        @Deprecated("Deprecated in Android API, use onError(String?, Int)")
                        override fun onError(utteranceId: String?) {
                            onError(utteranceId, TextToSpeech.ERROR)
                        }
                        
                        override fun onError(utteranceId: String?, errorCode: Int) {
                            // Leaves currentPosition unchanged, so a later togglePlayPause replays
                            // the failed segment.
                            _playbackState.value = PlaybackState.STOPPED
                            _currentPlayingText.value = ""
                        }
                    })
                    
                    isInitialized = true
                }
            }
        }
    }
    
    @Synchronized
    fun playStoryContent(
        title: String,
        summary: String,
        content: String,
        meaning: String,
        example: String,
        origin: String
    ) {
        if (!isInitialized) return
        
        textSegments.clear()
        // The title is always added, even when blank, so this list is never empty; each section
        // gets a spoken label.
        textSegments.add("标题：$title")
        if (summary.isNotBlank()) textSegments.add("摘要：$summary")
        if (content.isNotBlank()) textSegments.add("内容：$content")
        if (meaning.isNotBlank()) textSegments.add("含义：$meaning")
        if (example.isNotBlank()) textSegments.add("例句：$example")
        if (origin.isNotBlank()) textSegments.add("出处：$origin")
        
        currentPosition = 0
        _playbackProgress.value = 0f
        playCurrentSegment()
    }
    
    @Synchronized
    fun playSegments(segments: List<String>) {
        // An empty list is ignored and the previous segments stay loaded.
        if (!isInitialized || segments.isEmpty()) return
        
        textSegments.clear()
        textSegments.addAll(segments)
        
        currentPosition = 0
        _playbackProgress.value = 0f
        playCurrentSegment()
    }
    
    private fun playCurrentSegment() {
        if (currentPosition < textSegments.size) {
            val text = textSegments[currentPosition]
            _currentPlayingText.value = text
            // With 4 segments, starting index 1 gives 0.25.
            _playbackProgress.value = currentPosition.toFloat() / textSegments.size
            
            // QUEUE_FLUSH drops anything still queued. The utterance id carries a running count
            // and the segment index.
            activeUtteranceId = "utterance_${utteranceCount++}_$currentPosition"
            textToSpeech?.speak(
                text,
                TextToSpeech.QUEUE_FLUSH,
                null,
                activeUtteranceId
            )
        }
    }
    
    @Synchronized
    fun pause() {
        // The state becomes PLAYING only through onStart, so a pause issued before the engine
        // reports the start does nothing.
        if (_playbackState.value == PlaybackState.PLAYING) {
            activeUtteranceId = null
            textToSpeech?.stop()
            _playbackState.value = PlaybackState.PAUSED
        }
    }
    
    @Synchronized
    fun resume() {
        if (_playbackState.value == PlaybackState.PAUSED) {
            // Re-speaks the whole current segment from its start, since stop() keeps no position
            // within the utterance.
            playCurrentSegment()
        }
    }
    
    @Synchronized
    fun stop() {
        activeUtteranceId = null
        textToSpeech?.stop()
        _playbackState.value = PlaybackState.STOPPED
        _playbackProgress.value = 0f
        _currentPlayingText.value = ""
        currentPosition = 0
    }
    
    @Synchronized
    fun togglePlayPause() {
        when (_playbackState.value) {
            PlaybackState.PLAYING -> pause()
            PlaybackState.PAUSED -> resume()
            // After a normal end or stop(), currentPosition is 0, so playback restarts from the
            // first segment.
            PlaybackState.STOPPED, PlaybackState.IDLE -> {
                if (textSegments.isNotEmpty()) {
                    playCurrentSegment()
                }
            }
        }
    }
    
    /**
     * Not synchronized; initializeTTS runs only from init, so this instance cannot play again once
     * released.
     */
    fun release() {
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        isInitialized = false
    }
}
