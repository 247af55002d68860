/*
 * Lists the media filter choices, each with its display title.
 */
package com.mivitec.historystoryandroid.ui.screens

internal enum class DynastyMediaFilter(val title: String) {
    ALL("全部"),
    TV_SERIES("电视剧"),
    BOOK("图书"),
}
