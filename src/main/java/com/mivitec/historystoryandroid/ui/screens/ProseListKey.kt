/*
 * Maps a lazy-list index to its prose item's key. An index outside items throws.
 */
package com.mivitec.historystoryandroid.ui.screens

class ProseListKey(
    private val key: (ProseItem) -> Any,
    private val items: List<ProseItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
