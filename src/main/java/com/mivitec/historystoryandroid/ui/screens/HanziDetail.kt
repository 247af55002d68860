/*
 * Holds a character with its pronunciations; a missing pronunciations field decodes as an empty
 * list.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

@Serializable
data class HanziDetail(
    val char: String,
    val pronunciations: List<HanziPronunciation> = emptyList(),
)
