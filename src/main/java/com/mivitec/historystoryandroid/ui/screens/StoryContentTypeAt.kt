/*
 * Turns an index into contentType(items[index]), and an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.mivitec.historystoryandroid.ui.screens

internal class StoryContentTypeAt(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override operator fun invoke(
        index: Int
    ): Any? {
        return contentType(items[index])
    }

}
