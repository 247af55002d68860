/*
 * Provides a public prose-item content-type function that returns null for any item passed in.
 */
package com.mivitec.historystoryandroid.ui.screens

// Default content type for list items: none.
object ProseListDefaultContentType : (ProseItem) -> Any? {
    /**
     * Returning null puts every row into one shared content type.
     */
    override fun invoke(item: ProseItem): Any? {
        return null
    }
}
