/*
 * Holds an asset name with the id and title of its section.
 */
package com.mivitec.historystoryandroid.ui.screens

data class PoetryFileInfo(
    val assetName: String,
    val sectionId: String,
    val sectionTitle: String,
)
