package com.mivitec.historystoryandroid.ui.screens

// Default content type for related-story grid items: always null.
object RelatedStoriesDefaultContentType : (Any?) -> Any? {
    /**
     * Accepts any item, so the same instance fits any grid.
     */
    override fun invoke(item: Any?): Any? = null
}
