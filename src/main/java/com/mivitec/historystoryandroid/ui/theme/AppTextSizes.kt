/*
 * Unit-less Int font sizes, ascending from Caption to Display; each use must add a unit.
 */
package com.mivitec.historystoryandroid.ui.theme

/**
 * 应用文字大小常量
 */
object AppTextSizes {
    
    // 基础文字大小
    val Caption = 12
    val Body = 14
    val Subtitle = 16
    val Title = 18
    val Headline = 20
    val Display = 24
}
