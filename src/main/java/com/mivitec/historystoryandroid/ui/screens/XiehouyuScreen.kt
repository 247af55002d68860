/*
 * Runs the xiehouyu page: it loads the items from the data manager, then shows a random-item card
 * above a searchable list, with a loading box or a retry message in place of the list while
 * loading or after a failure. A retryToken counter keys the loading effect, so pressing retry
 * restarts it. Search filters the loaded items by a trimmed keyword against both halves of each
 * saying. Internal loading, message, search-field and card composables that this page builds on
 * are also defined here.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.XiehouyuItem
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

@Composable
fun XiehouyuScreen(navController: NavHostController) {
    val data = HistoryStoryApplication.dataManager

    // allItems stays empty until a load succeeds; randomItem is null when there is nothing to
    // pick.
    var allItems by remember { mutableStateOf<List<XiehouyuItem>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    // Used only as the LaunchedEffect key; each increment restarts the load.
    var retryToken by remember { mutableStateOf(0) }
    var keyword by remember { mutableStateOf("") }
    var randomItem by remember { mutableStateOf<XiehouyuItem?>(null) }

    // 与推荐作品页相同：进入时加载，重试时再次加载
    LaunchedEffect(retryToken) {
        // Each attempt clears the previous error and shows the spinner again.
        loading = true
        loadError = null
        // ensureXiehouyuData reports success as a Boolean; on success the list is copied into
        // state and randomOrNull picks an item, or null for an empty list.
        if (data.ensureXiehouyuData()) {
            allItems = data.xiehouyuItems
            randomItem = allItems.randomOrNull()
            loading = false
        } else {
            loading = false
            loadError = "加载歇后语数据失败"
        }
    }

    // 搜索上半句和下半句
    val query = keyword.trim()
    // Recomputed only when the items or the trimmed query change; a keyword of only spaces counts
    // as empty and shows everything, and matching is a plain case-sensitive substring test.
    val filteredItems = remember(allItems, query) {
        if (query.isEmpty()) {
            allItems
        } else {
            allItems.filter { it.riddle.contains(query) || it.answer.contains(query) }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // 顶部导航
        BackTopBar("歇后语小馆", onBack = { navController.popBackStack() }, backIcon = XiehouyuScreenSingletons.backIcon)

        if (loading) {
            LoadingBox("加载歇后语中…")
        } else if (loadError != null) {
            // loadError is a delegated var, so Kotlin cannot smart-cast it after the null check,
            // and the elvis supplies a String.
            CenteredMessage(loadError ?: "", onRetry = { retryToken += 1 })
        } else {
            // The search field and the list appear only after a successful load.
            SearchField(
                keyword = keyword,
                onKeywordChange = { keyword = it },
                placeholder = XiehouyuScreenSingletons.searchPlaceholder,
                clearIcon = XiehouyuScreenSingletons.clearIcon,
            )
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = AppSpacing.large.dp, vertical = AppSpacing.medium.dp),
                verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
            ) {
                // The random card is the first item and stays visible whatever the query.
                randomItem?.let { current ->
                    item(key = "random") {
                        XiehouyuRandomCard(
                            item = current,
                            // 换一条时避开当前这条
                            onNext = {
                                randomItem = allItems.filter { it.id != current.id }.randomOrNull() ?: current
                            },
                        )
                    }
                }
                // An empty result shows this note below the random card.
                if (filteredItems.isEmpty()) {
                    item(key = "empty") {
                        Text(
                            "没有找到相关歇后语",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
                // Item ids key the rows, and LazyColumn requires unique keys, so two items sharing
                // an id would fail.
                items(filteredItems, key = { it.id }) { item ->
                    XiehouyuRow(item)
                }
                // The trailing spacer leaves room after the last row.
                item(key = "bottom", content = XiehouyuScreenSingletons.bottomSpacer)
            }
        }
    }
}

@Composable
private fun XiehouyuRandomCard(item: XiehouyuItem, onNext: () -> Unit) {
    ContentCard(
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        corner = AppCorners.large,
        padding = AppSpacing.large,
        spacing = AppSpacing.small,
    ) {
        Text(
            "随机一条",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
        )
        Text(
            item.riddle,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
        )
        // Every answer in answerList gets its own line, prefixed with a dash.
        item.answerList.forEach { answer ->
            Text(
                "—— $answer",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onPrimaryContainer,
            )
        }
        // align(Alignment.End) is available because ContentCard runs its content in a ColumnScope.
        FilledTonalButton(
            onClick = onNext,
            modifier = Modifier.align(Alignment.End),
            content = XiehouyuScreenSingletons.nextButtonText,
        )
    }
}

@Composable
private fun XiehouyuRow(item: XiehouyuItem) {
    ContentCard {
        Text(
            item.riddle,
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
            color = MaterialTheme.colorScheme.onSurface,
        )
        // 多个下半句各占一行
        item.answerList.forEach { answer ->
            Text(
                "—— $answer",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * 加载中：居中转圈，可带一行提示
 */
@Composable
internal fun LoadingBox(text: String? = null) {
    // Fills the available space and centres a small spinner with the optional text beside it; null
    // text draws the spinner alone.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.small.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp))
            text?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * 居中的一行提示（加载失败、未找到、无结果）；给了 [onRetry] 时下面再放“重试”
 */
@Composable
internal fun CenteredMessage(message: String, onRetry: (() -> Unit)? = null) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                message,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Without onRetry only the message shows.
            onRetry?.let {
                TextButton(onClick = it) {
                    Text("重试")
                }
            }
        }
    }
}

/**
 * 歇后语页与成语查询页的搜索框，有内容时显示清除按钮
 */
@Composable
internal fun SearchField(
    keyword: String,
    onKeywordChange: (String) -> Unit,
    placeholder: @Composable () -> Unit,
    clearIcon: @Composable () -> Unit,
) {
    // The field is controlled: it shows keyword and reports edits through onKeywordChange, so the
    // caller must store the new value for typing to appear.
    OutlinedTextField(
        value = keyword,
        onValueChange = onKeywordChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.large.dp),
        placeholder = placeholder,
        trailingIcon = if (keyword.isNotEmpty()) {
            { IconButton(onClick = { onKeywordChange("") }, content = clearIcon) }
        } else {
            // null removes the trailing slot, so an empty field shows no clear button; tapping the
            // button sends an empty string through onKeywordChange.
            null
        },
        singleLine = true,
        shape = RoundedCornerShape(AppCorners.large.dp),
    )
}

/**
 * 这几页共用的卡片：整宽、圆角、底色，内容竖排；给了 [onClick] 时可点
 */
@Composable
internal fun ContentCard(
    containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    corner: Int = AppCorners.medium,
    padding: Int = AppSpacing.medium,
    spacing: Int = AppSpacing.xSmall,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // shape, colors and body are built once and shared by both Card branches below.
    val shape = RoundedCornerShape(corner.dp)
    val colors = CardDefaults.elevatedCardColors(containerColor = containerColor)
    val body: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(padding.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.dp),
            content = content,
        )
    }
    // Only the onClick overload of Card makes it clickable, so cards without a handler get no
    // click behaviour.
    if (onClick != null) {
        Card(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = shape, colors = colors, content = body)
    } else {
        Card(modifier = Modifier.fillMaxWidth(), shape = shape, colors = colors, content = body)
    }
}
