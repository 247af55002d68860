/*
 * Serializable group that ties an order number and a name to its list of media items.
 */
package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DynastyMediaGroup(
    val order: Int,
    val name: String,
    val items: List<DynastyMediaItem>
)
