/*
 * Turns an item-based key function into an index-based one by applying it to items[index].
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.Idiom

class IdiomReciteKeyAt(
    private val key: Function1<Any, Any>,
    private val items: List<Idiom>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
