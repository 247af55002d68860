/*
 * Returns null for every item and is passed as the content-type source for the recite grid.
 */
package com.mivitec.historystoryandroid.ui.screens

/**
 * Gives every item a null key, so the lazy grid uses its own index-based key.
 */
internal object IdiomReciteDefaultContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
