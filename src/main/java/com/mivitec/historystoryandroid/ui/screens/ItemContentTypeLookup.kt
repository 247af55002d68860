/*
 * Turns a per-item content-type function into an index lookup over a list of Story items.
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.Story

/**
 * 自定义内容类型查找实现
 */
class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Story>
) : (Int) -> Any? {
    /**
     * An index outside the bounds of items throws from the list access.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
