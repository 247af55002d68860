package com.mivitec.historystoryandroid.ui.theme

/**
 * 应用圆角常量
 */
object AppCorners {
    
    // 基础圆角
    val small = 8
    /**
     * These are plain Ints with no unit attached, so a unit must be applied where they are used,
     * as in medium.dp.
     */
    val medium = 12
    val large = 16
    val xLarge = 20
    val xxLarge = 24
}
