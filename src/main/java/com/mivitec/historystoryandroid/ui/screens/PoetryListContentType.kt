/*
 * Maps a lazy-list index to its poem's content type, by looking the index up in items.
 */
package com.mivitec.historystoryandroid.ui.screens

internal class PoetryListContentType(
    private val contentType: (PoetryItem) -> Any?,
    private val items: List<PoetryItem>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
