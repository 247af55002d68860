/*
 * Holds the display text for one profile row, plus its click callback.
 */
package com.mivitec.historystoryandroid.ui.screens

data class ProfileItem(
    val icon: String,
    val title: String,
    val subtitle: String? = null,
    val trailingText: String? = null,
    val onClick: () -> Unit
)
