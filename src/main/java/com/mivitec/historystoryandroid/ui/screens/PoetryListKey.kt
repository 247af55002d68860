/*
 * Maps a lazy-list index to its poem's key. An index outside items throws.
 */
package com.mivitec.historystoryandroid.ui.screens

internal class PoetryListKey(
    private val key: (PoetryItem) -> Any,
    private val items: List<PoetryItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
