/*
 * Renders one recite-grid cell by index, flags it from the observed mastered and favorite sets,
 * and on click records the view and opens the detail screen.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.mivitec.historystoryandroid.data.model.Idiom
import com.mivitec.historystoryandroid.ui.navigation.Screen

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class IdiomReciteGridItemContent(
    private val items: List<Idiom>,
    private val navController: NavHostController,
    private val masteredWords: State<Set<String>>,
    private val favoriteWords: State<Set<String>>,
) {
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        val idiom = items[index]
        // Reading both State values here makes the cell recompose when either set changes;
        // markViewed throws if IdiomReciteStore.init has not run, and the word is URL-encoded
        // because it becomes a route path segment.
        IdiomReciteGridItem(
            idiom = idiom,
            isMastered = idiom.word in masteredWords.value,
            isFavorite = idiom.word in favoriteWords.value,
            onClick = {
                IdiomReciteStore.markViewed(idiom.word)
                val encodedWord = URLEncoder.encode(idiom.word, StandardCharsets.UTF_8.toString())
                navController.navigate("${Screen.IdiomReciteDetail.route}/$encodedWord")
            }
        )
    }
}
