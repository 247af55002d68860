/*
 * Groups an identified, titled list of ProseItem entries into one section.
 */
package com.mivitec.historystoryandroid.ui.screens

data class ProseSection(
    val id: String,
    val title: String,
    val items: List<ProseItem>
)
