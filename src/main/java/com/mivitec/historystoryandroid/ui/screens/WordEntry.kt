/*
 * Holds one serializable dictionary entry for a word, whose optional details default to null when
 * input omits them.
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.IdiomTextSource
import com.mivitec.historystoryandroid.data.model.IdiomTextSourceSerializer
import kotlinx.serialization.Serializable

/**
 * Only word has no default, so decoding input that lacks it fails; quote, source and example are
 * read and written through IdiomTextSourceSerializer.
 */
@Serializable
data class WordEntry(
    val word: String,
    val pinyin: String? = null,
    val abbr: String? = null,
    val explanation: String? = null,
    @Serializable(with = IdiomTextSourceSerializer::class)
    val quote: IdiomTextSource? = null,
    @Serializable(with = IdiomTextSourceSerializer::class)
    val source: IdiomTextSource? = null,
    @Serializable(with = IdiomTextSourceSerializer::class)
    val example: IdiomTextSource? = null,
    val story: List<String>? = null,
    val similar: List<String>? = null,
    val opposite: List<String>? = null,
    val usage: String? = null,
    val structure: String? = null,
    val notice: String? = null,
    val spelling: WordSpelling? = null,
)
