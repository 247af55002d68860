/*
 * Provides a poetry-item content-type function that returns null for every item, whatever its
 * fields hold.
 */
package com.mivitec.historystoryandroid.ui.screens

// Default content type for list items: none.
internal object PoetryListDefaultContentType : (PoetryItem) -> Any? {
    /**
     * Returning null puts every row into one shared content type.
     */
    override fun invoke(item: PoetryItem): Any? {
        return null
    }
}
