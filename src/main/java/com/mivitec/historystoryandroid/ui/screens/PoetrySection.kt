/*
 * Groups poetry items under one section id and title.
 */
package com.mivitec.historystoryandroid.ui.screens

internal data class PoetrySection(
    val id: String,
    val title: String,
    val items: List<PoetryItem>,
)
