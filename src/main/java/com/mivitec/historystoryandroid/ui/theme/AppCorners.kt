package com.mivitec.historystoryandroid.ui.theme

/**
 * 应用圆角常量
 */
object AppCorners {
    
    // 基础圆角
    val Small = 8
    /**
     * These are plain Ints with no unit attached, so a unit must be applied where they are used,
     * as in Medium.dp.
     */
    val Medium = 12
    val Large = 16
    val XLarge = 20
    val XXLarge = 24
}
