/*
 * Builds the shared back-navigation header: a row holding a back button, a single-line title that
 * takes the leftover width, and optional trailing actions. BackTopBarPage stacks that header above
 * the caller's content on a full-size background column. CategoryPageTopBar wires the back button
 * to popping the navigation back stack, and swaps the default 56dp height for surface-coloured
 * vertical padding. All three draw their back button from defaultBackIcon unless a caller supplies
 * another.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * One shared lambda, so every default back button draws the same auto-mirrored arrow with the same
 * accessibility description.
 */
internal val defaultBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
}

/**
 * 标题栏：返回、标题和右侧操作；默认高 56dp
 */
@Composable
internal fun BackTopBar(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier.height(56.dp),
    backIcon: @Composable () -> Unit = defaultBackIcon,
    actions: @Composable RowScope.() -> Unit = {}
) {
    // The caller's modifier comes first, so passing any modifier drops the default 56dp height.
    // fillMaxWidth and horizontal padding are always appended after it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.small.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack, content = backIcon)
        Spacer(Modifier.width(AppSpacing.small.dp))
        // weight(1f) gives the title whatever width the button, spacer and actions leave. A long
        // title is cut to one line with an ellipsis instead of pushing the actions off screen.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Actions run in the RowScope, so they can use row modifiers such as weight or align.
        actions()
    }
}

/**
 * 带标题栏的页面：背景色铺满，标题栏下面是页面内容
 */
@Composable
internal fun BackTopBarPage(
    title: String,
    onBack: () -> Unit,
    backIcon: @Composable () -> Unit = defaultBackIcon,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        BackTopBar(title = title, onBack = onBack, backIcon = backIcon, actions = actions)
        content()
    }
}

/**
 * 分类页与分类详情页的标题栏：返回按钮 + 标题
 */
@Composable
internal fun CategoryPageTopBar(title: String, navController: NavHostController) {
    // Supplying a modifier replaces the 56dp default, so the height here comes from content plus
    // vertical padding. Background is applied before padding, so the padded band is coloured as
    // well.
    BackTopBar(
        title = title,
        onBack = { navController.popBackStack() },
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .padding(vertical = AppSpacing.small.dp)
    )
}
