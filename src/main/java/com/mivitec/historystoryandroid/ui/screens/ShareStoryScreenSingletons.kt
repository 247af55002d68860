/*
 * Collects the fixed-text composable slots of the share-story screen: a back icon, button labels
 * and saved-notice dialog texts. Each is a val holding a lambda, so callers pass the same object
 * into button or dialog slots instead of building new lambdas on every recomposition. Values with
 * a RowScope receiver fit row-based button content, while the plain () -> Unit ones fit title and
 * text slots.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * These lambdas capture nothing, so one shared instance serves every composition.
 */
internal object ShareStoryScreenSingletons {
    /**
     * Carries a spoken label for screen readers and is tinted onSurface to match surface-coloured
     * bars.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * RowScope receiver: meant for Row-based slots such as button content.
     */
    internal val saveToAlbumButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "保存到相册",
            color = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * Icon and label use onPrimary, so this must sit on a primary-coloured surface to stay
     * readable.
     */
    internal val shareImageButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "分享",
            tint = MaterialTheme.colorScheme.onPrimary
        )
        Text(
            text = "分享图片",
            modifier = Modifier.padding(start = AppSpacing.small.dp),
            color = MaterialTheme.colorScheme.onPrimary
        )
    }

    /**
     * No colour is given, so the text takes the surrounding content colour from the button it sits
     * in.
     */
    internal val okButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "好的")
    }

    /**
     * Plain () -> Unit type, matching dialog title and text slots rather than button content.
     */
    internal val savedDialogTitle: @Composable () -> Unit = {
        Text(text = "已保存到相册")
    }

    /**
     * The folder in this message is a fixed string, not tied here to where the image is actually
     * saved.
     */
    internal val savedDialogText: @Composable () -> Unit = {
        Text(text = "图片已保存到系统相册目录：Pictures/典故分享")
    }

    /**
     * Same shape as okButtonText: no colour set, so it inherits the enclosing button's content
     * colour.
     */
    internal val closeButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "关闭")
    }

    internal val noticeDialogTitle: @Composable () -> Unit = {
        Text(text = "提示")
    }
}
