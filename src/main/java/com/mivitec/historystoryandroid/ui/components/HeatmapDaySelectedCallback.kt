package com.mivitec.historystoryandroid.ui.components

import androidx.compose.runtime.MutableState
import com.mivitec.historystoryandroid.data.model.DayData

/**
 * Selects the tapped day by writing it into the selected-day state.
 */
internal class HeatmapDaySelectedCallback(
    private val selectedDay: MutableState<DayData?>,
) : (DayData) -> Unit {
    override fun invoke(day: DayData) {
        selectedDay.value = day
    }
}
