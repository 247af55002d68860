/*
 * Maps a grid index to a key by applying key to the character stored at that index.
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.CharacterReference

class RelatedCharactersKeyLookup(
    private val key: (CharacterReference) -> Any,
    private val items: List<CharacterReference>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
