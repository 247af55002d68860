/*
 * Draws the week at a given index by passing its days, the shared sizes and a selection callback
 * to HeatmapWeekColumn. The scope argument is accepted but unused.
 */
package com.mivitec.historystoryandroid.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.mivitec.historystoryandroid.data.model.DayData

class HeatmapWeekItem(
    private val items: List<List<DayData>>,
    private val cellSize: Dp,
    private val spacing: Dp,
    private val monthRowHeight: Dp,
    private val selectedDay: MutableState<DayData?>,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope, index: Int) {
        // Remembered without keys, so the callback is built once for this item's composition and
        // keeps the same instance across recompositions. A tapped day is written into selectedDay.
        val onDaySelected = remember { HeatmapDaySelectedCallback(selectedDay) }
        HeatmapWeekColumn(
            week = items[index],
            cellSize = cellSize,
            spacing = spacing,
            monthRowHeight = monthRowHeight,
            onDaySelected = onDaySelected,
        )
    }
}
