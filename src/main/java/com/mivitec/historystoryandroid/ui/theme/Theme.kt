/*
 * Picks a Material 3 colour scheme and wraps the app's content in MaterialTheme with it and the
 * shared Typography. HistoryStoryAndroidTheme uses a wallpaper-based dynamic scheme when the
 * caller allows it and the device supports it. Otherwise it uses one of the two static schemes
 * built from Color.kt. darkTheme decides light versus dark in every branch, including the fallback
 * after a failed dynamic build. isDynamicColorAvailable is the gate for the dynamic branch,
 * checking both the API level and whether a framework accent colour exists.
 */
package com.mivitec.historystoryandroid.ui.theme

import android.content.Context
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * Only primary, secondary and tertiary are set here; every other role keeps the darkColorScheme
 * default.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

/**
 * Light counterpart of DarkColorScheme, also limited to primary, secondary and tertiary; it is
 * used whenever darkTheme is false and no dynamic scheme was built.
 */
private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40
)

/**
 * Both defaults are read at the call site, so a caller that passes nothing follows the system dark
 * setting and tries dynamic colour first.
 */
@Composable
fun HistoryStoryAndroidTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // LocalContext.current can only be read inside a composable, so it is captured here and handed
    // both to the availability check and to the dynamic scheme builders.
    val context = LocalContext.current
    // Branches are tried in order and the first match wins. For example, dynamicColor = true on
    // API 30 fails the first condition, so darkTheme = true picks DarkColorScheme.
    val colorScheme = when {
        // Dynamic schemes need API 31 (S) and the framework accent resource. If building one
        // throws anything, the theme falls back to the static scheme for the same darkTheme value.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
        isDynamicColorAvailable(context) -> {
            // 只在Android 12+且支持动态颜色时使用
            try {
                if (darkTheme) {
                    dynamicDarkColorScheme(context)
                } else {
                    dynamicLightColorScheme(context)
                }
            } catch (e: Throwable) {
                // 如果动态颜色失败，回退到默认颜色
                if (darkTheme) DarkColorScheme else LightColorScheme
            }
        }

        // This branch is reached when dynamicColor is false, the API is below 31, or the accent
        // resource is absent.
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // Only colorScheme varies between calls; typography is always the shared Typography value and
    // content is passed through unchanged.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

/**
 * 检查是否支持动态颜色
 */
private fun isDynamicColorAvailable(context: Context): Boolean {
    // getIdentifier returns 0 when no such framework color exists, so a nonzero id counts as
    // dynamic color being present.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
           context.resources.getIdentifier("system_accent1_500", "color", "android") != 0
}
