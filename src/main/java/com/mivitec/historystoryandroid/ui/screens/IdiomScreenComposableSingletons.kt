/*
 * Holds composable lambdas as top-level values, so callers can pass the same lambda instance as
 * slot content instead of creating a new one on each recomposition. Each lambda draws one fixed
 * icon, text or spacer and reads no state.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBackIos
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Stateless composable content shared by the idiom screens.

internal val backIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBackIos,
        contentDescription = "返回"
    )
}

/**
 * The text style is read from MaterialTheme where the lambda runs, so it follows the surrounding
 * theme.
 */
internal val searchPlaceholderContent: @Composable () -> Unit = {
    Text(
        text = "搜索成语或关键词",
        style = MaterialTheme.typography.bodyMedium
    )
}

internal val clearIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Clear,
        contentDescription = "清除"
    )
}

/**
 * The RowScope receiver matches the Material3 Button content slot, so this can be passed to a
 * button directly.
 */
internal val nextIdiomButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "换一条",
        style = MaterialTheme.typography.bodySmall
    )
}

/**
 * The LazyItemScope receiver matches the content type of a lazy list item, so this can be passed
 * as an item's content to add 16dp of trailing space.
 */
internal val listBottomSpacerContent: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * This draws the same icon and label as backIconContent but is a separate value, so editing one
 * leaves the other unchanged.
 */
internal val detailBackIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBackIos,
        contentDescription = "返回"
    )
}

/**
 * This is identical to listBottomSpacerContent, which also adds 16dp.
 */
internal val detailBottomSpacerContent: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
}
