/*
 * Turns a per-item key function into an index lookup over a list of Story items.
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.Story

/**
 * 自定义键查找实现
 */
class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Story>
) : (Int) -> Any? {
    /**
     * The index must lie within the bounds of items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
