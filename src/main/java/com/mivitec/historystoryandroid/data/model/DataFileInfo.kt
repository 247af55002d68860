package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.Serializable

/**
 * Data file metadata
 */
@Serializable
data class DataFileInfo(
    val fileName: String,
    val count: Int,
    val startId: Int,
    val endId: Int,
    val category: String? = null
)
