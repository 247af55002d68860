/*
 * Text size options, each with a display name and a scale factor.
 */
package com.mivitec.historystoryandroid.ui.screens

enum class FontSize(val displayName: String, val scale: Float) {
    SMALL("小", 0.9f),
    MEDIUM("中", 1.0f),
    LARGE("大", 1.2f),
}
