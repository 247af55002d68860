/*
 * Defines the app's fixed Compose colors as read-only values on a singleton, grouped by role, with
 * a nested Tags object holding background and text pairs for labels. Many values repeat the same
 * hex literal under different names rather than referring to one another, so changing one color
 * leaves its look-alikes unchanged. No value here depends on theme or dark mode.
 */
package com.mivitec.historystoryandroid.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 应用颜色常量
 */
object AppColors {
    
    // 主色调
    val Primary = Color(0xFF1976D2)
    val OnPrimary = Color.White
    /**
     * Same literal as ExampleBackground and Tags.HistoricalBackground, but the three are separate
     * values.
     */
    val PrimaryContainer = Color(0xFFE3F2FD)
    val OnPrimaryContainer = Color(0xFF0D47A1)
    
    // 辅助色
    val Secondary = Color(0xFFFF9800)
    val OnSecondary = Color.White
    val SecondaryContainer = Color(0xFFFFF3E0)
    val OnSecondaryContainer = Color(0xFFE65100)
    
    // 第三色
    val Tertiary = Color(0xFF9C27B0)
    val OnTertiary = Color.White
    val TertiaryContainer = Color(0xFFF3E5F5)
    val OnTertiaryContainer = Color(0xFF4A148C)
    
    // 错误色
    val Error = Color(0xFFD32F2F)
    val OnError = Color.White
    val ErrorContainer = Color(0xFFFFEBEE)
    val OnErrorContainer = Color(0xFFB71C1C)
    
    // 背景色
    val Background = Color(0xFFFAFAFA)
    /**
     * OnBackground, OnSurface and TextPrimary each use this dark grey literal independently.
     */
    val OnBackground = Color(0xFF1A1A1A)
    val Surface = Color.White
    val OnSurface = Color(0xFF1A1A1A)
    val SurfaceVariant = Color(0xFFF5F5F5)
    /**
     * Matches TextSecondary and Tags.DefaultText; updating one of these greys does not carry over
     * to the others.
     */
    val OnSurfaceVariant = Color(0xFF666666)
    
    // 边框色
    val Outline = Color(0xFFE0E0E0)
    val OutlineVariant = Color(0xFFF0F0F0)
    
    // 内容区域背景色
    val ContentBackground = Color(0xFFFFF8E1)           // 浅黄色
    /**
     * This green is repeated in RelatedBackground, RelatedStoriesBackground and the credibility
     * and success tag backgrounds, each written out on its own.
     */
    val MeaningBackground = Color(0xFFE8F5E8)           // 浅绿色
    val ExampleBackground = Color(0xFFE3F2FD)           // 浅蓝色
    val OriginBackground = Color(0xFFF3E5F5)            // 浅紫色
    val CharacterBackground = Color(0xFFFFF3E0)         // 浅橙色
    val RelatedBackground = Color(0xFFE8F5E8)           // 浅绿色
    val RelatedStoriesBackground = Color(0xFFE8F5E8)    // 浅绿色
    
    // 文字颜色
    val TextPrimary = Color(0xFF1A1A1A)
    val TextSecondary = Color(0xFF666666)
    val TextTertiary = Color(0xFF999999)
    val TextDisabled = Color(0xFFBBBBBB)
    
    // 功能色
    val Success = Color(0xFF4CAF50)
    /**
     * Identical to Secondary, so a warning and a secondary accent cannot be told apart by color
     * alone.
     */
    val Warning = Color(0xFFFF9800)
    val Info = Color(0xFF2196F3)
    
    // 阴影色
    val Shadow = Color(0x1A000000)
    
    // 透明色
    val Transparent = Color.Transparent
    
    // 标签相关颜色
    object Tags {
        // 历史标签
        val HistoricalBackground = Color(0xFFE3F2FD)
        val HistoricalText = Color(0xFF1976D2)
        
        // 主题标签
        val ThemeBackground = Color(0xFFF3E5F5)
        val ThemeText = Color(0xFF7B1FA2)
        
        // 可信度标签
        val CredibilityBackground = Color(0xFFE8F5E8)
        val CredibilityText = Color(0xFF388E3C)
        
        // 成功标签
        val SuccessBackground = Color(0xFFE8F5E8)
        val SuccessText = Color(0xFF4CAF50)
        
        // 警告标签
        val WarningBackground = Color(0xFFFFF3E0)
        val WarningText = Color(0xFFFF9800)
        
        // 默认标签
        val DefaultBackground = Color(0xFFF5F5F5)
        val DefaultText = Color(0xFF666666)
    }
}
