/*
 * Describes one idiom entry for kotlinx.serialization, with its three text passages sharing the
 * IdiomTextSource shape.
 */
package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.Serializable

/**
 * Only word is required; absent fields decode to null.
 */
@Serializable
data class Idiom(
    val word: String,
    val pinyin: String? = null,
    val abbr: String? = null,
    val explanation: String? = null,
    val quote: IdiomTextSource? = null,
    val source: IdiomTextSource? = null,
    val example: IdiomTextSource? = null,
    val similar: List<String>? = null,
    val opposite: List<String>? = null,
    val usage: String? = null
)
