/*
 * Holds the dynasty media screen's icons and short labels as top-level composable lambdas, each
 * created once at file load so every use shares one instance.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBackIos
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * DynastyMediaScreen 中复用的 Composable lambda
 */

internal val arrowBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBackIos,
        contentDescription = "返回"
    )
}

internal val infoIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Info,
        contentDescription = "查看入选标准"
    )
}

/**
 * The RowScope receiver lets this lambda go straight into a Material 3 button's content slot, as
 * with the other RowScope-typed labels below.
 */
internal val retryButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "重试加载")
}

internal val acknowledgeButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "我知道了")
}

internal val recommendedTitle: @Composable () -> Unit = {
    Text(text = "推荐作品入选标准")
}

/**
 * Unlike the other labels, the text is read from dynastyMediaSelectionCriteria each time this
 * composes rather than written inline.
 */
internal val criteriaText: @Composable () -> Unit = {
    Text(text = dynastyMediaSelectionCriteria)
}

internal val continueButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "继续")
}

internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(text = "取消")
}

internal val openExternalText: @Composable () -> Unit = {
    Text(text = "即将打开外部网页")
}

internal val openExternalDescription: @Composable () -> Unit = {
    Text(text = "将跳转到外部浏览器查看该作品的详细介绍。")
}

/**
 * The color and style come from the current MaterialTheme, so the label follows theme changes on
 * recomposition.
 */
internal val introButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "介绍",
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelSmall
    )
}
