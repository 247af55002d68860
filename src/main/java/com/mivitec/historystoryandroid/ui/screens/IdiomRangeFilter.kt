/*
 * Grade-range choices with display labels; ALL maps to no word file.
 */
package com.mivitec.historystoryandroid.ui.screens

/** 成语筛选：年级范围 */
enum class IdiomRangeFilter(val title: String) {
    ALL("全部"),
    PRIMARY("小学"),
    MIDDLE("初中"),
    HIGH("高中"),
    EXAM("行测")
}
