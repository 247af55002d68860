/*
 * Maps a list index to the content type of that item by using the given function.
 */
package com.mivitec.historystoryandroid.ui.screens

class WordContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
