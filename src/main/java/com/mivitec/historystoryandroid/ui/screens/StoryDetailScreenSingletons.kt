/*
 * Holds the icon slots and trailing spacer of the story detail screen, each stored once as a val
 * so the screen passes the same lambda on every recomposition. Icons go into IconButton content
 * slots, which take () -> Unit, while bottomSpacer carries a LazyItemScope receiver so it can be
 * handed straight to item(content = ...). Icons tinted onSurface suit the surface-coloured top bar
 * they appear in.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds capture-free composable lambdas so each is created once and reused.
 */
internal object StoryDetailScreenSingletons {
    /**
     * A fixed 100dp blank list item; it adds that much scroll space after the items before it.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(100.dp))
    }

    /**
     * contentDescription gives screen readers a label; keep it when changing the icon.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Only shows the icon; the screen draws the current size name as separate text beside it.
     */
    internal val fontSizeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.TextFields,
            contentDescription = "字体大小",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Carries no behaviour itself; the IconButton it sits in performs the navigation to the share
     * screen.
     */
    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "分享",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Tinted onSurfaceVariant, unlike the other icons in this object, which use onSurface.
     */
    internal val stopIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Stop,
            contentDescription = "停止",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
