/*
 * Serializable word entry whose fields are all optional and default to null.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

@Serializable
data class HanziWord(
    val word: String? = null,
    val text: String? = null,
    val example: String? = null,
)
