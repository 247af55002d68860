package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * FavoritesScreen 中复用的 Composable lambda
 */

internal val unfavoriteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Favorite,
        contentDescription = "取消收藏",
        tint = MaterialTheme.colorScheme.error
    )
}
