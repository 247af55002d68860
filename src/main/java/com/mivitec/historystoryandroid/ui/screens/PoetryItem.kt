/*
 * Holds one poem with its section, asset path and rawIndex; dynasty may be null and paragraphs
 * default to empty.
 */
package com.mivitec.historystoryandroid.ui.screens

internal data class PoetryItem(
    val id: String,
    val title: String,
    val author: String,
    val dynasty: String?,
    val firstLine: String,
    val paragraphs: List<String> = emptyList(),
    val sectionId: String,
    val sectionTitle: String,
    val assetPath: String,
    val rawIndex: Int,
)
