/*
 * Renders the lazy-list row for the word at the given index and opens its detail route when
 * tapped, with the word URL-encoded as the last path segment.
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
fun LazyItemScope.WordItem(
    index: Int,
    items: List<WordEntry>,
    navController: NavHostController,
) {
    // Throws IndexOutOfBoundsException when index is outside items.
    val word = items[index]
    val itemModifier = Modifier.fillMaxWidth().padding(horizontal = AppSpacing.large.dp)
    // Remembered per word and controller, so recomposition reuses the same lambda until either one
    // changes.
    val itemClick =
        remember(word, navController) {
            {
                // URLEncoder follows form encoding, so a space in the word becomes '+' rather than
                // '%20'.
                navController.navigate(
                    Screen.WordDetail.route + "/" + URLEncoder.encode(word.word, StandardCharsets.UTF_8.toString())
                )
            }
        }
    WordResultRow(
        word = word,
        modifier = itemModifier,
        onClick = itemClick,
    )
}
