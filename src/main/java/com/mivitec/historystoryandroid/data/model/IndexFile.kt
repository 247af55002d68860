package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.Serializable

/**
 * 索引文件结构
 */
@Serializable
data class IndexFile(
    val version: String,
    val lastUpdated: String,
    val totalCount: Int,
    val dataFiles: List<DataFileInfo>
)
