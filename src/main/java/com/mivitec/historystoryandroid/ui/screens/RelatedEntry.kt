/*
 * Describes one char with optional synonym, antonym and likeness lists and an index.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

/**
 * Missing keys decode to the null defaults.
 */
@Serializable
data class RelatedEntry(
    val char: String,
    val synonyms: List<String>? = null,
    val antonyms: List<String>? = null,
    val likeness: List<String>? = null,
    val index: Int? = null
)
