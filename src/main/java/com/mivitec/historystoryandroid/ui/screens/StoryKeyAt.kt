/*
 * Turns an index into key(items[index]), and an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.mivitec.historystoryandroid.ui.screens

internal class StoryKeyAt(
    private val key: Function1<Any, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {
    override operator fun invoke(
        index: Int
    ): Any {
        return key(items[index])
    }

}
