/*
 * Turns a per-character content-type function into an index-based lookup that reads each index
 * from the held list.
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.CharacterReference

class RelatedCharactersContentTypeLookup(
    private val contentType: (CharacterReference) -> Any?,
    private val items: List<CharacterReference>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
