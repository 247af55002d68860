/*
 * Index-based key lookup over story titles, applying key to items[index].
 */
package com.mivitec.historystoryandroid.ui.screens

class RelatedStoriesKeyLookup(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
