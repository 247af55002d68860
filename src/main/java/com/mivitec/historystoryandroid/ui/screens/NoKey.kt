/*
 * Key function that ignores its item and always returns null.
 */
package com.mivitec.historystoryandroid.ui.screens

object NoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
