/*
 * Holds one serializable historical figure; category is a plain string, and only isFavorited can
 * change after construction.
 */
package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Character(
    val id: Int,
    val name: String,
    val pinyin: String? = null,
    val category: String,
    val description: String? = null,
    val aliases: List<String>? = null,
    val historicalPeriod: String? = null,
    var isFavorited: Boolean = false
)
