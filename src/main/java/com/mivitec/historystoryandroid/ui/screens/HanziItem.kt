/*
 * Renders the lazy-list row for the entry at the given index at full width, and opens that
 * character's detail route when tapped.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppSpacing
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

@Composable
fun LazyItemScope.HanziItem(
    index: Int,
    items: List<HanziEntry>,
    navController: NavHostController,
) {
    // Throws IndexOutOfBoundsException when index is outside items.
    val entry = items[index]
    // The horizontal padding comes from the app's large spacing value, in dp.
    val itemModifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.large.dp)
    // Remembered per entry and controller, so each recomposition gets the same click lambda until
    // either one changes.
    val itemClick =
        remember(entry, navController) {
            {
                // URL-encoding makes the character safe in a route segment, e.g. "历" becomes
                // "%E5%8E%86".
                navController.navigate(
                    Screen.HanziDetail.route + "/" + URLEncoder.encode(entry.base.char, StandardCharsets.UTF_8.toString())
                )
            }
        }
    HanziResultRow(entry = entry, modifier = itemModifier, onClick = itemClick)
}
