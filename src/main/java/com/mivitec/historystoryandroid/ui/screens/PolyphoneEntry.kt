/*
 * Describes one character record; kotlinx.serialization fills frequency with null when the input
 * omits it.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

@Serializable
data class PolyphoneEntry(
    val index: Int,
    val char: String,
    val strokes: Int,
    val pinyin: List<String>,
    val frequency: Int? = null
)
