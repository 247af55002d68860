/*
 * Describes one book, film or TV entry for serialization; only title and type are required, and
 * every other field defaults to null when missing.
 */
package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DynastyMediaItem(
    val title: String,
    val type: DynastyMediaType,
    val note: String? = null,
    val url: String? = null,
    val releaseYear: String? = null,
    val author: String? = null,
    val publisher: String? = null,
    val publishedYear: String? = null,
    val director: String? = null,
    val starring: String? = null
)
