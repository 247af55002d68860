/*
 * Maps a list index to a key by applying the week key function to the week at that index in items.
 */
package com.mivitec.historystoryandroid.ui.components

import com.mivitec.historystoryandroid.data.model.DayData

class HeatmapItemKey(
    private val key: (List<DayData>) -> Any,
    private val items: List<List<DayData>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
