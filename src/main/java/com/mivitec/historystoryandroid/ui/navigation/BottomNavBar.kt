/*
 * Builds the app's bottom tab bar and the navigation graph that every screen runs in. BottomNavBar
 * watches the controller's current back stack entry, highlights the tab whose route is a prefix of
 * the current route, and moves between tabs using the same navigate options that AppNavHost uses
 * for tab changes started from HomeScreen. AppNavHost registers each destination, starting at
 * Home, and reads path arguments from the back stack entry's arguments. Story and character routes
 * look up data through HistoryStoryApplication.dataManager and fall back to a placeholder or to
 * back navigation when the lookup returns null. Both composables must share one NavHostController
 * for the tab highlight to follow navigation.
 */
package com.mivitec.historystoryandroid.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState

import com.mivitec.historystoryandroid.HistoryStoryApplication
import com.mivitec.historystoryandroid.data.model.Character
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.screens.AchievementScreen
import com.mivitec.historystoryandroid.ui.screens.AncientFavoritesScreen
import com.mivitec.historystoryandroid.ui.screens.AncientLiteratureScreen
import com.mivitec.historystoryandroid.ui.screens.CharacterCategoryDetailScreen
import com.mivitec.historystoryandroid.ui.screens.CharacterCategoryPage
import com.mivitec.historystoryandroid.ui.screens.CharacterDetailScreen
import com.mivitec.historystoryandroid.ui.screens.CoreThemeDetailScreen
import com.mivitec.historystoryandroid.ui.screens.CoreThemePage
import com.mivitec.historystoryandroid.ui.screens.DictionaryScreen
import com.mivitec.historystoryandroid.ui.screens.DiscoverScreen
import com.mivitec.historystoryandroid.ui.screens.DynastyMediaScreen
import com.mivitec.historystoryandroid.ui.screens.FavoritesScreen
import com.mivitec.historystoryandroid.ui.screens.HanziDetailScreen
import com.mivitec.historystoryandroid.ui.screens.HistoricalPeriodDetailScreen
import com.mivitec.historystoryandroid.ui.screens.HistoricalPeriodPage
import com.mivitec.historystoryandroid.ui.screens.HomeScreen
import com.mivitec.historystoryandroid.ui.screens.IdiomReciteDetailScreen
import com.mivitec.historystoryandroid.ui.screens.IdiomReciteScreen
import com.mivitec.historystoryandroid.ui.screens.IdiomDetailScreen
import com.mivitec.historystoryandroid.ui.screens.IdiomScreen
import com.mivitec.historystoryandroid.ui.screens.ProfileScreen
import com.mivitec.historystoryandroid.ui.screens.ShareStoryScreen
import com.mivitec.historystoryandroid.ui.screens.StoryDetailScreen
import com.mivitec.historystoryandroid.ui.screens.StudyProgressScreen
import com.mivitec.historystoryandroid.ui.screens.WordDetailScreen
import com.mivitec.historystoryandroid.ui.screens.XiehouyuScreen

/**
 * The list order sets the left-to-right order of the tabs, and it matches the indices 1 to 3 that
 * HomeScreen's onTabSelected maps to Discover, Favorites and Profile.
 */
val bottomNavScreens = listOf(
    Screen.Home,
    Screen.Discover,
    Screen.Favorites,
    Screen.Profile
)

/**
 * Renders one NavigationBarItem per entry in bottomNavScreens and recomposes whenever the back
 * stack changes.
 */
@Composable
fun BottomNavBar(navController: NavHostController) {
    NavigationBar {
        // Collecting the back stack as state lets the highlight follow navigation from anywhere,
        // including detail screens opened outside the bar.
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // This is the destination's route pattern, so a detail entry reports its template with the
        // placeholder, not the filled-in id. It is null until a destination is on the stack.
        val currentRoute = navBackStackEntry?.destination?.route
        
        bottomNavScreens.forEach { screen ->
            val isSelected = isRouteSelected(currentRoute, screen.route)
            // The keys rebuild the lambda when the route changes. Without currentRoute as a key,
            // the click guard would keep checking the route that was current when the lambda was
            // first remembered.
            val itemClick = remember(currentRoute, screen, navController) {
                {
                    // Tapping the tab that is already selected does nothing, so it neither pushes
                    // a copy of the screen nor resets it.
                    if (!isRouteSelected(currentRoute, screen.route)) {
                        navController.navigate(screen.route) {
                            // Popping to the graph's start destination keeps Home at the bottom
                            // and drops the rest, so switching tabs repeatedly does not grow the
                            // back stack. The empty block leaves inclusive and saveState at their
                            // defaults.
                            popUpTo(navController.graph.startDestinationId) {}
                            // If the target tab is already on top after the pop, launchSingleTop
                            // reuses it instead of adding a second instance.
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                }
            }
            
            NavigationBarItem(
                selected = isSelected,
                onClick = itemClick,
                icon = { 
                    Icon(
                        screen.icon ?: Icons.Filled.Home,
                        contentDescription = screen.label
                    ) 
                },
                label = { Text(screen.label) }
            )
        }
    }
}

/**
 * 判断当前路由是否选中
 */
private fun isRouteSelected(currentRoute: String?, screenRoute: String): Boolean {
    // Matching is by prefix, so any route that starts with a tab's route string also selects that
    // tab. A null route, before any destination exists, selects none.
    return currentRoute != null && currentRoute.startsWith(screenRoute)
}

/**
 * Declares every destination in the app on the given controller. The caller supplies the modifier,
 * for example the Scaffold padding.
 */
@Composable
fun AppNavHost(
    navController: NavHostController,
    modifier: Modifier = Modifier
) {
    // The start destination's id is the one that both tab-switch paths pass to popUpTo.
    NavHost(
        navController = navController,
        startDestination = Screen.Home.route,
        modifier = modifier
    ) {
        composable(Screen.Home.route) {
            HomeScreen(
                navController = navController,
                onTabSelected = { tabIndex ->
                    val targetRoute = when (tabIndex) {
                        1 -> Screen.Discover.route
                        2 -> Screen.Favorites.route
                        3 -> Screen.Profile.route
                        else -> null
                    }
                    if (targetRoute != null) {
                        // These options match BottomNavBar's item click, so a tab change started
                        // from HomeScreen leaves the same back stack as tapping the bar.
                        navController.navigate(targetRoute) {
                            popUpTo(navController.graph.startDestinationId) {}
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                }
            )
        }
        
        composable(Screen.Discover.route) {
            DiscoverScreen(navController = navController)
        }
        
        composable(Screen.Favorites.route) {
            FavoritesScreen(navController = navController)
        }
        
        composable(Screen.Profile.route) {
            ProfileScreen(navController = navController)
        }
        
        // The storyId argument has no declared type, so it arrives as a String and is parsed
        // below.
        composable("${Screen.StoryDetail.route}/{storyId}") { backStackEntry ->
            val storyIdParam = backStackEntry.arguments?.getString("storyId") ?: "0"
            // A missing argument becomes "0", and a non-numeric one such as "abc" fails
            // toIntOrNull. Both end up as id 0, which is then looked up like any other id.
            val storyId = storyIdParam.toIntOrNull() ?: 0
            // The lookup is not wrapped in remember, so it runs again on each recomposition of
            // this entry.
            val dataManager = HistoryStoryApplication.dataManager
            
            // 如果找不到故事，使用提示未找到的占位故事
            val story = dataManager.getStoryById(storyId) ?: Story(
                storyId,
                "故事未找到",
                "",
                "抱歉，无法找到该故事的详细信息",
                "",
                "",
                "",
                "",
                false,
                emptyList(),
                null,
                null,
                null,
                null,
                null,
                false
            )
                
            StoryDetailScreen(
                navController = navController,
                story = story
            )
        }
        
        composable("${Screen.ShareStory.route}/{storyId}") { backStackEntry ->
            val storyIdParam = backStackEntry.arguments?.getString("storyId") ?: "0"
            val storyId = storyIdParam.toIntOrNull() ?: 0
            val dataManager = HistoryStoryApplication.dataManager
            
            // Unlike the detail route, a failed lookup here gets no placeholder, and no share
            // screen is shown.
            val story = dataManager.getStoryById(storyId)
            
            if (story != null) {
                ShareStoryScreen(
                    navController = navController,
                    story = story
                )
            } else {
                // 如果找不到故事，返回上一页
                LaunchedEffect(storyId) { navController.navigateUp() }
            }
        }
        
        composable("${Screen.CharacterDetail.route}/{characterId}") { backStackEntry ->
            val characterIdParam = backStackEntry.arguments?.getString("characterId") ?: "0"
            val characterId = characterIdParam.toIntOrNull() ?: 0
            val dataManager = HistoryStoryApplication.dataManager
            
            val character = dataManager.getCharacterById(characterId)
            
            CharacterDetailScreen(
                navController = navController,
                character = character ?: run {
                    // 如果找不到人物，创建一个提示加载失败的占位人物
                    Character(
                        id = characterId,
                        name = "人物信息加载失败",
                        category = "",
                        description = "无法找到对应的人物信息，请检查网络连接或稍后重试。",
                        historicalPeriod = "",
                        isFavorited = false
                    )
                }
            )
        }
        
        // 二级页面 - 历史时期
        composable(Screen.HistoricalPeriod.route) {
            HistoricalPeriodPage(navController = navController)
        }
        
        // 二级页面 - 核心主题
        composable(Screen.CoreTheme.route) {
            CoreThemePage(navController = navController)
        }
        
        // 二级页面 - 人物分类
        composable(Screen.Character.route) {
            CharacterCategoryPage(navController = navController)
        }
        
        // 核心主题详情页 - 使用主题名称参数
        composable("${Screen.CoreThemeDetail.route}/{themeName}") { backStackEntry ->
            val themeName = backStackEntry.arguments?.getString("themeName")
            // The theme name is not defaulted, so a missing argument reaches the screen as null.
            // The period and category routes below behave the same way.
            CoreThemeDetailScreen(navController = navController, themeName = themeName)
        }
        
        // 历史时期详情页 - 使用时期名称参数
        composable("${Screen.HistoricalPeriodDetail.route}/{periodName}") { backStackEntry ->
            val periodName = backStackEntry.arguments?.getString("periodName")
            HistoricalPeriodDetailScreen(navController = navController, periodName = periodName)
        }
        
        // 人物分类详情页 - 使用分类名称参数
        composable("${Screen.CharacterCategoryDetail.route}/{categoryName}") { backStackEntry ->
            val categoryName = backStackEntry.arguments?.getString("categoryName")
            CharacterCategoryDetailScreen(navController = navController, categoryName = categoryName)
        }
        
        // 学习进度页面
        composable(Screen.StudyProgress.route) {
            StudyProgressScreen(navController = navController)
        }
        
        // 成就徽章页面
        composable(Screen.Achievement.route) {
            AchievementScreen(navController = navController)
        }
        
        // 歇后语学习页面
        composable(Screen.Xiehouyu.route) {
            XiehouyuScreen(navController = navController)
        }
        
        // 朝代影视页面
        composable(Screen.DynastyMedia.route) {
            DynastyMediaScreen(navController = navController)
        }
        
        // 成语故事页面
        composable(Screen.Idiom.route) {
            IdiomScreen(navController = navController)
        }
        
        // 成语故事详情页面
        composable("${Screen.IdiomDetail.route}/{word}") { backStackEntry ->
            val word = backStackEntry.arguments?.getString("word") ?: ""
            // Here a missing word becomes an empty string, so IdiomDetailScreen always receives a
            // non-null value.
            IdiomDetailScreen(navController = navController, word = word)
        }
        
        // 成语文化背诵页面
        composable(Screen.IdiomRecite.route) {
            IdiomReciteScreen(navController = navController)
        }
        
        composable("${Screen.IdiomReciteDetail.route}/{word}") { backStackEntry ->
            val word = backStackEntry.arguments?.getString("word") ?: ""
            // This route reuses the argument name word, but it hangs off its own base route, so
            // its arguments never mix with IdiomDetail's.
            IdiomReciteDetailScreen(navController = navController, word = word)
        }
        
        // 中华字典页面
        composable(Screen.Dictionary.route) {
            DictionaryScreen(navController = navController)
        }
        
        // 古诗词文学页面
        composable(Screen.AncientLiterature.route) {
            AncientLiteratureScreen(navController = navController)
        }
        
        composable(Screen.AncientFavorites.route) {
            AncientFavoritesScreen(navController = navController)
        }
        
        // 生字详情页面
        composable(Screen.HanziDetail.route + "/{char}") { backStackEntry ->
            val char = backStackEntry.arguments?.getString("char") ?: ""
            // The route is built with + instead of a template, but the resulting pattern has the
            // same form, with the argument named char. A missing value becomes an empty string.
            HanziDetailScreen(navController = navController, char = char)
        }
        
        // 词语详情页面
        composable(Screen.WordDetail.route + "/{word}") { backStackEntry ->
            val word = backStackEntry.arguments?.getString("word") ?: ""
            // The last detail route follows the same pattern: a missing word argument becomes an
            // empty string before it is handed to WordDetailScreen.
            WordDetailScreen(navController = navController, word = word)
        }
    }
}
