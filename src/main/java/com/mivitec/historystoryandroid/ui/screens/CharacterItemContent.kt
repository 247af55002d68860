/*
 * Renders one row of a lazy list of characters. The Character at the given index goes to
 * CharacterCard with the shared navController and horizontal padding, and a vertical gap follows
 * it.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.data.model.Character
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

internal class CharacterItemContent(
    private val items: List<Character>,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws IndexOutOfBoundsException unless index is in 0 until items.size.
        val character = items[index]
        CharacterCard(
            character = character,
            navController = navController,
            modifier = Modifier.padding(horizontal = AppSpacing.large.dp),
        )
        // The Spacer comes after the card, so consecutive rows are separated by AppSpacing.medium.
        Spacer(modifier = Modifier.height(AppSpacing.medium.dp))
    }

}
