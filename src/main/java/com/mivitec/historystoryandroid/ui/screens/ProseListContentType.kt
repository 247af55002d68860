/*
 * Maps a lazy-list index to its prose item's content type, by looking the index up in items.
 */
package com.mivitec.historystoryandroid.ui.screens

class ProseListContentType(
    private val contentType: (ProseItem) -> Any?,
    private val items: List<ProseItem>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
