package com.mivitec.historystoryandroid.ui.theme

/**
 * 应用间距常量
 */
object AppSpacing {
    
    // 基础间距
    val xxSmall = 2
    /**
     * These are plain Ints with no unit, so a caller applies one, as in large.dp for 16dp.
     */
    val xSmall = 4
    val small = 8
    val medium = 12
    val large = 16
    val xLarge = 20
    val xxLarge = 24
    val xxxLarge = 32
}
