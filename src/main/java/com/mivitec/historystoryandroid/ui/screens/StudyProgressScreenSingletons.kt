/*
 * Holds the fixed composable slots for the study progress screen's top bar, menu and reset dialog
 * as object fields, so the screen passes the same lambda instances on every recomposition instead
 * of building new ones. @JvmField exposes each one as a plain field without a getter.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBackIos
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shared composable content used by the study progress screen.
object StudyProgressScreenSingletons {
    /**
     * Both toolbar icons are fixed at 24dp.
     */
    @JvmField
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBackIos,
            contentDescription = "返回",
            modifier = Modifier.size(24.dp)
        )
    }

    @JvmField
    val moreIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.MoreVert,
            contentDescription = "更多",
            modifier = Modifier.size(24.dp)
        )
    }

    /**
     * Text of the single overflow menu item, which opens the reset dialog.
     */
    @JvmField
    val resetDataText: @Composable () -> Unit = {
        Text(
            text = "重置数据"
        )
    }

    /**
     * The RowScope receiver matches the Material3 button content slot. Red marks the destructive
     * choice, since the dialog text warns it cannot be undone.
     */
    @JvmField
    val confirmButtonText: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "确定",
            color = Color.Red
        )
    }

    /**
     * Cancel keeps the default text colour, unlike the red confirm text.
     */
    @JvmField
    val cancelButtonText: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "取消"
        )
    }

    /**
     * Holds the same text as resetDataText but is a separate lambda, so editing one leaves the
     * other unchanged.
     */
    @JvmField
    val resetDialogTitle: @Composable () -> Unit = {
        Text(
            text = "重置数据"
        )
    }

    /**
     * Body text shown under the title; the confirm handler in the screen performs the actual
     * reset.
     */
    @JvmField
    val resetDialogText: @Composable () -> Unit = {
        Text(
            text = "确定要重置所有学习进度数据吗？此操作不可撤销。"
        )
    }
}
