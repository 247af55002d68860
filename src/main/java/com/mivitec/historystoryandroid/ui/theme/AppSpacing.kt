package com.mivitec.historystoryandroid.ui.theme

/**
 * 应用间距常量
 */
object AppSpacing {
    
    // 基础间距
    val XXSmall = 2
    /**
     * These are plain Ints with no unit, so a caller applies one, as in Large.dp for 16dp.
     */
    val XSmall = 4
    val Small = 8
    val Medium = 12
    val Large = 16
    val XLarge = 20
    val XXLarge = 24
    val XXXLarge = 32
}
