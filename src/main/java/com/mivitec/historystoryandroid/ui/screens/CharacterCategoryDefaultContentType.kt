package com.mivitec.historystoryandroid.ui.screens

// Content type used when none is given: always null.
internal object CharacterCategoryDefaultContentType : Function1<Any?, Nothing?> {
    /**
     * Ignores its argument, so every item shares one null content type.
     */
    override operator fun invoke(
        it: Any?
    ): Nothing? {
        return null
    }
}
