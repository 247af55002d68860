/*
 * Turns a per-week content-type function into an index-based one by looking up the week in items
 * first.
 */
package com.mivitec.historystoryandroid.ui.components

import com.mivitec.historystoryandroid.data.model.DayData

class HeatmapItemContentType(
    private val contentType: (List<DayData>) -> Any?,
    private val items: List<List<DayData>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
