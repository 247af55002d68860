/*
 * Pairs a pinyin reading with its explanations, defaulting to an empty list.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

@Serializable
data class HanziPronunciation(
    val pinyin: String,
    val explanations: List<HanziExplanation> = emptyList(),
)
