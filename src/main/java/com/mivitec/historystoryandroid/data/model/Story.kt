package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.Serializable

/**
 * 故事数据模型
 *
 * isFavorited 是可变字段（var），用于收藏功能的运行时修改
 */
@Serializable
data class Story(
    val id: Int,
    val title: String,
    val pinyin: String,
    val summary: String,
    val content: String,
    val origin: String,
    val meaning: String,
    val example: String,
    val isCommon: Boolean,
    val relatedStories: List<String>,
    val historicalPeriod: String? = null,
    val coreThemes: List<String>? = null,
    val relatedCharacters: List<CharacterReference>? = null,
    val credibilityLevel: String? = null,
    val isChecked: Boolean? = null,
    var isFavorited: Boolean = false
)
