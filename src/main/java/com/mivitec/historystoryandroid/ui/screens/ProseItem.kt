/*
 * Holds one prose entry: its title, author, optional dynasty, first line and paragraphs, plus the
 * id and title of the group it belongs to.
 */
package com.mivitec.historystoryandroid.ui.screens

data class ProseItem(
    val id: String,
    val title: String,
    val author: String,
    val dynasty: String?,
    val firstLine: String,
    val paragraphs: List<String> = emptyList(),
    val groupId: String,
    val groupTitle: String,
    val assetPath: String,
    val rawIndex: Int
)
