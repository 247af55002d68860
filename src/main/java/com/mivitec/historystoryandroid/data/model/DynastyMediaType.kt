/*
 * Names each media kind by its serialized string and gives it a Chinese display label.
 */
package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class DynastyMediaType {
    @SerialName("tvSeries")
    TV_SERIES,
    @SerialName("movie")
    MOVIE,
    @SerialName("book")
    BOOK;

    /**
     * Has no backing field, so it is computed on each read and never serialized.
     */
    val displayName: String
        get() = when (this) {
            TV_SERIES -> "电视剧"
            MOVIE -> "电影"
            BOOK -> "图书"
        }
}
