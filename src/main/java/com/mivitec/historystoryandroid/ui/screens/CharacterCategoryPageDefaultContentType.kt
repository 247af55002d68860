/*
 * Supplies a content type that ignores the item and always yields null, so every item shares one
 * type.
 */
package com.mivitec.historystoryandroid.ui.screens

// Content type used when none is given: always null.
internal object CharacterCategoryPageDefaultContentType : Function1<Any?, Nothing?> {
    /**
     * Ignores its argument, so every item gets the same null result.
     */
    override operator fun invoke(
        it: Any?
    ): Nothing? {
        return null
    }
}
