package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

/**
 * Serializable record pairing a character string with its stroke count.
 */
@Serializable
data class StrokeHanziBase(
    val char: String,
    val strokes: Int,
)
