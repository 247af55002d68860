package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.ui.navigation.Screen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 古诗文收藏夹
 *
 * 列出收藏的诗词和散文，点开阅读；在阅读页取消收藏
 */
@Composable
fun AncientFavoritesScreen(navController: NavHostController) {
    val context = LocalContext.current
    var allPoetry by remember { mutableStateOf<List<PoetryItem>>(emptyList()) }
    var allProse by remember { mutableStateOf<List<ProseItem>>(emptyList()) }
    val selectedPoetryItem = remember { mutableStateOf<PoetryItem?>(null) }
    val selectedProseItem = remember { mutableStateOf<ProseItem?>(null) }
    val favoriteIds = remember {
        mutableStateOf(HistoryStoryApplication.ancientSettingsManager.getFavoriteIds())
    }

    LaunchedEffect(Unit) {
        val (poetry, prose) = withContext(Dispatchers.IO) {
            loadPoetrySections(context).flatMap { it.items } to
                loadProseSections(context).flatMap { it.items }
        }
        allPoetry = poetry
        allProse = prose
    }

    val favoritePoetry = allPoetry.filter { it.id in favoriteIds.value }
    val favoriteProse = allProse.filter { it.id in favoriteIds.value }

    if (selectedPoetryItem.value != null || selectedProseItem.value != null) {
        AncientReader(selectedPoetryItem, selectedProseItem, favoriteIds)
    } else {
        BackTopBarPage(title = "古诗文收藏夹", onBack = { navController.popBackStack() }, backIcon = arrowBackIcon) {
            if (favoritePoetry.isEmpty() && favoriteProse.isEmpty()) {
                EmptyState(
                    icon = Icons.Filled.FavoriteBorder,
                    title = "暂无收藏",
                    description = "您还没有收藏任何古诗文",
                    buttonText = "去鉴赏",
                    onButtonClick = { navController.navigate(Screen.AncientLiterature.route) }
                )
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    if (favoritePoetry.isNotEmpty()) {
                        item(key = "poetry") { AncientSectionHeader("诗词") }
                        poetryItems(favoritePoetry, favoriteIds.value) { selectedPoetryItem.value = it }
                    }
                    if (favoriteProse.isNotEmpty()) {
                        item(key = "prose") { AncientSectionHeader("散文") }
                        proseItems(favoriteProse, favoriteIds.value) { selectedProseItem.value = it }
                    }
                }
            }
        }
    }
}
