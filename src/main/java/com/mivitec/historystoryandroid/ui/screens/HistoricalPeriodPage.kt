/*
 * Shows every historical period as a two-column grid of cards. The period list is fetched once and
 * reused, and each grid slot reads its period by index from that list. Each card shows the
 * period's name, an optional year range, its major-period tag and a story count taken from the
 * shared data manager. Clicks go through a handler that HistoricalPeriodPageCardClick builds from
 * the nav controller and the period. periodYearsText and yearText turn the start and end years
 * into display text, writing negative years as years before the common era.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.HistoricalPeriod
import com.mivitec.historystoryandroid.data.model.PeriodInfo
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * 历史时期页面：所有时期以卡片网格展示
 */
@Composable
fun HistoricalPeriodPage(navController: NavHostController) {
    // With no keys, getAll runs only on first composition, so the grid's indices always refer to
    // this same list across recompositions.
    val periods = remember { HistoricalPeriod.getAll() }

    Column(modifier = Modifier.fillMaxSize()) {
        CategoryPageTopBar(title = Screen.HistoricalPeriod.label, navController = navController)

        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(AppSpacing.large.dp),
            horizontalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.medium.dp)
        ) {
            // The key lambda uses each period's name, so names must be unique within the grid. The
            // span lambda gives every item one of the two fixed columns.
            items(
                count = periods.size,
                key = HistoricalPeriodPageItemKey({ it.name }, periods),
                span = HistoricalPeriodPageItemSpan({ _, _ -> GridItemSpan(1) }, periods),
                contentType = HistoricalPeriodPageItemContentType(HistoricalPeriodPageNullContentType, periods)
            ) { index ->
                val period = periods[index]
                AnimatedVisibility(
                    visible = true,
                    enter = fadeIn() + scaleIn(initialScale = 0.9f),
                    exit = fadeOut() + scaleOut()
                ) {
                    // Keying on the controller and the period's ordinal keeps the same click
                    // lambda across recompositions. A new handler is built only when either of
                    // them changes.
                    val onClick = remember(navController, period.ordinal) {
                        HistoricalPeriodPageCardClick(navController, period)
                    }
                    HistoricalPeriodCard(period, onClick)
                }
            }
        }
    }
}

/**
 * 时期卡片：名称、起止年代（上古无）、所属大时代和典故数量
 */
@Composable
fun HistoricalPeriodCard(period: HistoricalPeriod, onClick: () -> Unit) {
    // The count is cached per period, so it is not recomputed on recomposition. It only changes
    // when the card is given a different period.
    val storyCount = remember(period) {
        HistoryStoryApplication.dataManager.getStoriesByPeriod(period).size
    }
    EntryCard(onClick = onClick) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.medium.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xSmall.dp)
        ) {
            Text(
                text = period.displayName,
                style = MaterialTheme.typography.titleMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold
                )
            )
            // When periodYearsText returns null, no year line is drawn at all, and the card goes
            // straight from the name to the tag.
            periodYearsText(period.getPeriodInfo())?.let { years ->
                Text(
                    text = years,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                )
            }
            Tag(text = period.getMajorPeriod(), type = "period")
            Text(
                text = "$storyCount 个典故",
                style = MaterialTheme.typography.labelSmall.copy(
                    color = MaterialTheme.colorScheme.primary
                )
            )
        }
    }
}

/**
 * 起止年代文字，负数为公元前；没有年代（上古）时为 null
 */
internal fun periodYearsText(info: PeriodInfo): String? {
    // Both bounds are required, and a missing start or end yields null. For example, start -221
    // and end -206 give "前221年 — 前206年".
    val start = info.startYear ?: return null
    val end = info.endYear ?: return null
    return "${yearText(start)} — ${yearText(end)}"
}

/**
 * A negative year has its sign flipped and gets the 前 prefix, so -770 becomes "前770年". Zero and
 * positive years are written plainly, so 220 becomes "220年".
 */
private fun yearText(year: Int): String =
    if (year < 0) "前${-year}年" else "${year}年"
