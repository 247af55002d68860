/*
 * Builds a Material 3 Typography that overrides only bodyLarge; every other text style keeps the
 * library default.
 */
package com.mivitec.historystoryandroid.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Its 24sp line height is 1.5 times the 16sp font size.
 */
val Typography = Typography(
    // Body: 16sp, normal, default
    bodyLarge = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default,
        letterSpacing = 0.5.sp,
        lineHeight = 24.sp
    )
)
