/*
 * Index-based content-type lookup over story titles, applying contentType to items[index].
 */
package com.mivitec.historystoryandroid.ui.screens

class RelatedStoriesContentTypeLookup(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
