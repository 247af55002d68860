/*
 * Three sort constants whose ordinals follow declaration order, so DEFAULT is zero.
 */
package com.mivitec.historystoryandroid.ui.screens

// 定义排序选项
enum class SortOption {
    DEFAULT, TITLE, PERIOD
}
