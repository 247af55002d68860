/*
 * Serializable root record pairing a version and update string with its list of dynasty media
 * groups.
 */
package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DynastyMediaDataFile(
    val version: String,
    val lastUpdated: String,
    val dynasties: List<DynastyMediaGroup>
)
