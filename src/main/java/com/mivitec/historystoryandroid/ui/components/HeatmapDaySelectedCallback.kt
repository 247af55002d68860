package com.mivitec.historystoryandroid.ui.components

import androidx.compose.runtime.MutableState
import com.mivitec.historystoryandroid.data.model.DayData

/**
 * Holding the state lets one instance serve every week column.
 */
internal class HeatmapDaySelectedCallback(
    private val selectedDay: MutableState<DayData?>,
) : (DayData) -> Unit {
    override fun invoke(day: DayData) {
        selectedDay.value = day
    }
}
