/*
 * Carries three optional strings, each null unless set, serializable with kotlinx.serialization.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

@Serializable
data class WordSpelling(
    val right: String? = null,
    val wrong: String? = null,
    val text: String? = null
)
