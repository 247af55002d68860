package com.mivitec.historystoryandroid.ui.screens

// Default content type for related-character grid items: always null.
object RelatedCharactersDefaultContentType : (Any?) -> Any? {
    /**
     * Ignores the item, so every cell shares one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
