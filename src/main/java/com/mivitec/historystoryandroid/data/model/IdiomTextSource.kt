/*
 * Pairs text with an optional book, decoded by a custom serializer.
 */
package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.Serializable

@Serializable(with = IdiomTextSourceSerializer::class)
data class IdiomTextSource(
    val text: String = "",
    val book: String? = null
)
