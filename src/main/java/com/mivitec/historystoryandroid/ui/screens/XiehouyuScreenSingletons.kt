/*
 * Keeps the xiehouyu screen's fixed composable slots as object fields, so the same lambda
 * instances go to the top bar, search field, list and random card on every recomposition. Each
 * carries the receiver type its slot needs, and @JvmField exposes it as a plain field without a
 * getter.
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

// Shared composable content used by the xiehouyu screen.
object XiehouyuScreenSingletons {
    /**
     * No size is set here, unlike the study progress back icon, so the Icon default size applies.
     */
    @JvmField
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBackIos,
            contentDescription = "返回"
        )
    }

    /**
     * Screen readers speak the contentDescription, so without it the icon would have no spoken
     * label.
     */
    @JvmField
    val clearIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Clear,
            contentDescription = "清除"
        )
    }

    /**
     * The LazyItemScope receiver lets this be passed as a lazy list item's content, adding 16dp of
     * blank space as its own item.
     */
    @JvmField
    val bottomSpacer: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(Modifier.height(16.dp))
    }

    /**
     * The RowScope receiver matches the Material3 button content slot. bodySmall overrides the
     * default button text style.
     */
    @JvmField
    val nextButtonText: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "换一条",
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * Placeholder shown while the search field is empty; bodyMedium sets its text style, and its
     * wording names the first half and the second half that the screen's filter checks.
     */
    @JvmField
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = "搜索上半句或下半句关键词",
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
