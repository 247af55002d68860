/*
 * Turns a per-item key function into a key lookup by list index.
 */
package com.mivitec.historystoryandroid.ui.screens

class HanziItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
