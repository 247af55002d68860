package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

/**
 * 分类列表：每个分类一张卡片，点击后按分类类型导航。
 */
fun LazyGridScope.storyCategoryItems(
    storyCategories: List<CategoryItem>,
    navController: NavHostController
) {
    // Runs once per category; remember is keyed on navController, so the click lambda is rebuilt
    // only when the controller changes.
    items(storyCategories) { category ->
        val onCategoryClicked = remember(navController) {
            { categoryType: String ->
                when (categoryType) {
                    "coreTheme" -> navController.navigate("coreTheme")
                    "character" -> navController.navigate("character")
                    "historicalPeriod" -> navController.navigate("historicalPeriod")
                }
                // Gives the lambda a Unit result; any other category type navigates nowhere.
                Unit
            }
        }
        CategoryCard(category, onCategoryClicked)
    }
}
