package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

/**
 * Individual evidence citation with its source book.
 */
@Serializable
data class HanziEvidence(
    val text: String? = null,
    val book: String? = null,
)
