/*
 * Renders one related-character grid cell by index as a RelatedCharacterCard, giving every card
 * the same navigation controller and font size.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.mivitec.historystoryandroid.data.model.CharacterReference

class RelatedCharactersItemContent(
    private val items: List<CharacterReference>,
    private val navController: NavHostController,
    private val fontSize: FontSize,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The grid's item count must match items.size, or the lookup throws.
        RelatedCharacterCard(items[index], navController, fontSize)
    }
}
