/*
 * Declares every navigation destination as a singleton object of one sealed class, each holding a
 * route string, a Chinese display label and an optional icon. Because the class is sealed, a
 * `when` over Screen can cover all objects without an else branch.
 */
package com.mivitec.historystoryandroid.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 所有页面路由定义
 */
sealed class Screen(
    val route: String,
    val label: String,
    val icon: ImageVector?
) {
    // 带图标的页面
    object Home : Screen("home", "首页", Icons.Filled.Home)
    /**
     * Only Home and these three carry an icon; every other object passes null, so code reading icon
     * must handle null.
     */
    object Discover : Screen("discover", "发现", Icons.Filled.Explore)
    /**
     * The label is the text shown to the user, and the route is the identifier; the two are
     * independent, so changing a label leaves the route unchanged.
     */
    object Favorites : Screen("favorites", "收藏", Icons.Filled.Bookmark)
    object Profile : Screen("profile", "我的", Icons.Filled.Person)

    // 无图标的页面
    object Character : Screen("character", "相关人物", null)
    /**
     * Each route string in this class is distinct; a new object needs its own route, or two
     * screens would share one key.
     */
    object Dictionary : Screen("dictionary", "字典", null)
    object Idiom : Screen("idiom", "成语查询", null)
    object IdiomRecite : Screen("idiomRecite", "背成语", null)
    object Xiehouyu : Screen("xiehouyu", "歇后语小馆", null)
    object HistoricalPeriod : Screen("historicalPeriod", "历史时期", null)
    object CoreTheme : Screen("coreTheme", "核心主题", null)
    object ShareStory : Screen("shareStory", "分享典故", null)
    object Achievement : Screen("achievement", "成就徽章", null)
    object AncientLiterature : Screen("ancientLiterature", "古诗文鉴赏", null)
    object StudyProgress : Screen("studyProgress", "学习进度", null)
    object DynastyMedia : Screen("dynastyMedia", "作品推荐", null)
    object AncientFavorites : Screen("ancientFavorites", "古诗文收藏夹", null)

    // 详情页
    object CharacterDetail : Screen("characterDetail", "人物详情", null)
    /**
     * Detail routes are bare names with no argument segments, so the route string alone does not
     * say which character, story or word is shown.
     */
    object StoryDetail : Screen("storyDetail", "故事详情", null)
    object HanziDetail : Screen("hanziDetail", "字详情", null)
    object IdiomDetail : Screen("idiomDetail", "成语详情", null)
    object IdiomReciteDetail : Screen("idiomReciteDetail", "背成语详情", null)
    object WordDetail : Screen("wordDetail", "词语详情", null)
    object CharacterCategoryDetail : Screen("characterCategoryDetail", "人物分类详情", null)
    object CoreThemeDetail : Screen("coreThemeDetail", "主题详情", null)
    object HistoricalPeriodDetail : Screen("historicalPeriodDetail", "时期详情", null)
}
