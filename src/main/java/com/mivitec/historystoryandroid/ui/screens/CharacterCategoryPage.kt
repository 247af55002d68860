/*
 * Lists every character category grouped under its major category, each card showing how many
 * characters it holds, below a back-navigating top bar. Grouping is done once. Each group is then
 * emitted as a header item followed by one card per category. Tapping a card navigates to the
 * category detail route carrying the category's display name, not its enum name.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.CharacterCategory
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * 人物分类页面：按大类分组列出人物分类
 */
@Composable
fun CharacterCategoryPage(navController: NavHostController) {
    // Remembered with no key, so it is computed once while the screen stays composed. groupBy
    // keeps first-seen order of the major categories and the original order within each group.
    val groupedCategories = remember {
        CharacterCategory.getAll().groupBy { it.getMajorCategory() }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        CategoryPageTopBar(title = Screen.Character.label, navController = navController)

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(AppSpacing.large.dp),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.small.dp)
        ) {
            // Header keys are the major category strings and card keys are category names. All
            // keys share one list, so a major category string must never equal a category name.
            groupedCategories.forEach { (majorCategory, categories) ->
                item(key = majorCategory) {
                    CategoryGroupTitle(majorCategory)
                }
                items(
                    count = categories.size,
                    key = CharacterCategoryKeyAt({ (it as CharacterCategory).name }, categories),
                    contentType = CharacterCategoryContentTypeAt(CharacterCategoryPageDefaultContentType, categories)
                ) { index ->
                    val category = categories[index]
                    // Remembered per category, so recomposing a visible card does not query again.
                    // The count is recomputed when the card re-enters composition after scrolling
                    // away.
                    val characterCount = remember(category) {
                        HistoryStoryApplication.dataManager.getCharactersByCategory(category).size
                    }
                    // The description reads, for example, "5 位人物" for a count of 5.
                    CategoryEntryCard(
                        title = category.displayName,
                        description = "$characterCount 位人物",
                        onClick = {
                            navController.navigate(Screen.CharacterCategoryDetail.route + "/" + category.displayName)
                        }
                    )
                }
            }
        }
    }
}
