/*
 * A singleton key function that ignores its argument, usable wherever an (Any?) -> Any? is
 * expected.
 */
package com.mivitec.historystoryandroid.ui.screens

/**
 * 对任何项都返回 null
 */
object NoItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
