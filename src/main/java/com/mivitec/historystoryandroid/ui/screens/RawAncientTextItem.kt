/*
 * Describes one ancient text in the form kotlinx.serialization decodes it.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

/**
 * If dynasty is absent from the input it decodes as null, and absent notes or paragraphs decode as
 * empty lists.
 */
@Serializable
data class RawAncientTextItem(
    val title: String,
    val author: String,
    val dynasty: String? = null,
    val notes: List<String> = emptyList(),
    val paragraphs: List<String> = emptyList()
)
