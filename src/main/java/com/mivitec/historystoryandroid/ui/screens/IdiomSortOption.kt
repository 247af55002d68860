/*
 * Lists the two idiom sort keys, each with a Chinese display title.
 */
package com.mivitec.historystoryandroid.ui.screens

enum class IdiomSortOption {
    STROKES,
    PINYIN;

    val title: String
        get() = when (this) {
            STROKES -> "笔画"
            PINYIN -> "拼音首字母"
        }
}
