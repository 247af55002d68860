package com.mivitec.historystoryandroid.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.mivitec.historystoryandroid.data.model.DayData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 热力图的一周：顶部月份标签，下面每天一个方块
 */
@Composable
fun HeatmapWeekColumn(
    week: List<DayData>,
    cellSize: Dp,
    spacing: Dp,
    monthRowHeight: Dp,
    onDaySelected: (DayData) -> Unit,
) {
    val calendar = Calendar.getInstance()
    // 本周含有某月1日时，标出该月
    val monthStart = week.firstOrNull { day ->
        calendar.time = day.date
        calendar.get(Calendar.DAY_OF_MONTH) == 1
    }
    val monthLabel = monthStart?.let {
        calendar.time = it.date
        "${calendar.get(Calendar.MONTH) + 1}月"
    } ?: ""
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    Column(verticalArrangement = Arrangement.spacedBy(spacing)) {
        Box(modifier = Modifier.width(cellSize).height(monthRowHeight)) {
            Text(
                text = monthLabel,
                modifier = Modifier.wrapContentWidth(align = Alignment.Start, unbounded = true),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                softWrap = false,
            )
        }
        week.forEach { day ->
            Box(
                modifier = Modifier
                    .size(cellSize)
                    .clip(RoundedCornerShape(2.dp))
                    .background(heatmapColor(day.intensity))
                    .clickable { onDaySelected(day) }
                    .semantics { contentDescription = dateFormat.format(day.date) },
            )
        }
    }
}

@Composable
private fun heatmapColor(intensity: Int): Color {
    // 与双环外环同一绿色，阅读越多越深
    val green = Color(0xFF34C759)
    return when (intensity) {
        DayData.LEVEL_1 -> green.copy(alpha = 0.3f)
        DayData.LEVEL_2 -> green.copy(alpha = 0.5f)
        DayData.LEVEL_3 -> green.copy(alpha = 0.75f)
        DayData.LEVEL_4 -> green
        else -> MaterialTheme.colorScheme.surfaceVariant
    }
}
