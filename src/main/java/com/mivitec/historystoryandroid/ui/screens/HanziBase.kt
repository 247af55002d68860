/*
 * Describes one character entry as an immutable serializable record with required index, strokes
 * and pinyin readings and optional details.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

/**
 * Decoding fails without index, char, strokes or pinyin, while absent optional fields default to
 * null.
 */
@Serializable
data class HanziBase(
    val index: Int,
    val char: String,
    val traditional: String? = null,
    val variant: String? = null,
    val strokes: Int,
    val pinyin: List<String>,
    val radicals: String? = null,
    val frequency: Int? = null,
    val structure: String? = null
)
