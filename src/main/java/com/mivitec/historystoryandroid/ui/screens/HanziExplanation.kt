/*
 * Holds one explanation entry for a Chinese character, decoded with kotlinx.serialization; every
 * field has a default, so absent keys decode as null or an empty list.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.Serializable

/**
 * The detail and words lists decode through their own serializers rather than the default list
 * handling.
 */
@Serializable
data class HanziExplanation(
    val content: String? = null,
    val speech: String? = null,
    val example: String? = null,
    @Serializable(with = HanziEvidenceListSerializer::class)
    val detail: List<HanziEvidence> = emptyList(),
    @Serializable(with = HanziWordsSerializer::class)
    val words: List<HanziWord> = emptyList(),
    val same: String? = null,
    val modern: String? = null,
    val refer: String? = null,
    val simplified: String? = null,
    val variant: String? = null,
    val typo: String? = null,
    val unknown: Boolean? = null
)
