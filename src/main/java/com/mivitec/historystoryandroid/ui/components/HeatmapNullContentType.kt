package com.mivitec.historystoryandroid.ui.components

import com.mivitec.historystoryandroid.data.model.DayData

// Default content type: every week shares the null type.
object HeatmapNullContentType : (List<DayData>) -> Any? {
    /**
     * Null for every week puts all weeks in one reuse pool.
     */
    override fun invoke(week: List<DayData>): Any? = null
}
