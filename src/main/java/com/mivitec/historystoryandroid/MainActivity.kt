/*
 * Shows the app's single Compose screen, gated on privacy consent stored through DataStoreManager.
 * A collector keeps two state flags in step with the stored value. While consent is false, only
 * the consent dialog is drawn. Once it is true, a Scaffold holds the navigation host and, on
 * top-level routes, a bottom bar. Agreeing only writes to the store, and the dialog goes away when
 * the collector sees the new value.
 */
package com.mivitec.historystoryandroid

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.mivitec.historystoryandroid.data.DataStoreManager
import com.mivitec.historystoryandroid.ui.navigation.AppNavHost
import com.mivitec.historystoryandroid.ui.navigation.BottomNavBar
import com.mivitec.historystoryandroid.ui.navigation.Screen
import com.mivitec.historystoryandroid.ui.privacy.PrivacyPolicyActivity
import com.mivitec.historystoryandroid.ui.privacy.PrivacyPolicyDialog
import com.mivitec.historystoryandroid.ui.theme.HistoryStoryAndroidTheme
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * All UI is built inside setContent, so the consent check runs again whenever the activity is
     * recreated; the stored flag, not the remembered state, decides what is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, which is why AppNavHost below gets the Scaffold's
        // innerPadding.
        enableEdgeToEdge()
        setContent {
            HistoryStoryAndroidTheme {
                val context = LocalContext.current
                val navController = rememberNavController()
                // Observing the back stack as state recomposes this block on every navigation, so
                // showBottomBar is recomputed for each new destination.
                val navBackStackEntry by navController.currentBackStackEntryAsState()
                // The route is null before the graph has a destination, and showBottomBar treats
                // null as visible. The startsWith checks match routes that have arguments appended
                // after the base route.
                val currentRoute = navBackStackEntry?.destination?.route
                
                // 隐私政策相关状态
                val hasAgreedToPrivacyPolicy = remember { mutableStateOf(false) }
                // Starts false: the dialog appears only once the stored value is known to be
                // false.
                val showPrivacyPolicyDialog = remember { mutableStateOf(false) }
                
                // 在Composable中使用LaunchedEffect来处理DataStore
                LaunchedEffect(Unit) {
                    // Collection lasts as long as this composition. Each stored value sets both
                    // flags to opposite states, so after the first emission exactly one branch
                    // below is drawn.
                    DataStoreManager.getPrivacyPolicyAgreedFlow(context).collect { agreed ->
                        hasAgreedToPrivacyPolicy.value = agreed
                        // 如果尚未同意隐私政策，显示对话框
                        showPrivacyPolicyDialog.value = !agreed
                    }
                }
                
                // 只在底部导航页面显示底部导航栏，详情页不显示
                val showBottomBar = currentRoute == null || (
                    !currentRoute.startsWith(Screen.StoryDetail.route) &&
                    !currentRoute.startsWith(Screen.ShareStory.route) &&
                    !currentRoute.startsWith(Screen.CharacterDetail.route) &&
                    !currentRoute.startsWith(Screen.StudyProgress.route) &&
                    !currentRoute.startsWith(Screen.Achievement.route) &&
                    !currentRoute.startsWith(Screen.HistoricalPeriod.route) &&
                    !currentRoute.startsWith(Screen.CoreTheme.route) &&
                    !currentRoute.startsWith(Screen.Character.route) &&
                    !currentRoute.startsWith(Screen.CoreThemeDetail.route) &&
                    !currentRoute.startsWith(Screen.HistoricalPeriodDetail.route) &&
                    !currentRoute.startsWith(Screen.CharacterCategoryDetail.route) &&
                    !currentRoute.startsWith(Screen.Xiehouyu.route) &&
                    !currentRoute.startsWith(Screen.DynastyMedia.route) &&
                    !currentRoute.startsWith(Screen.Idiom.route) &&
                    !currentRoute.startsWith(Screen.IdiomDetail.route) &&
                    !currentRoute.startsWith(Screen.IdiomRecite.route) &&
                    !currentRoute.startsWith(Screen.IdiomReciteDetail.route) &&
                    !currentRoute.startsWith(Screen.Dictionary.route) &&
                    !currentRoute.startsWith(Screen.HanziDetail.route) &&
                    !currentRoute.startsWith(Screen.WordDetail.route) &&
                    !currentRoute.startsWith(Screen.AncientLiterature.route) &&
                    !currentRoute.startsWith(Screen.AncientFavorites.route)
                )
                
                // Before the first emission both flags are still false, so neither branch runs and
                // the screen stays empty until the stored value arrives.
                if (showPrivacyPolicyDialog.value) {
                    // 显示隐私政策对话框
                    PrivacyPolicyDialog(
                        onAgree = {
                            // 用户同意隐私政策，保存状态
                            lifecycleScope.launch {
                                // The write runs in the activity's lifecycleScope, not in a
                                // composition scope, so it is not tied to the dialog staying
                                // composed. No state is set here; the collector above hides the
                                // dialog and shows the app when the stored value changes to true.
                                DataStoreManager.setPrivacyPolicyAgreed(context, true)
                            }
                        },
                        onDisagree = {
                            // 用户拒绝隐私政策，退出应用
                            finish()
                        },
                        onViewPrivacyPolicy = {
                            // 直接打开隐私政策页面
                            val intent = PrivacyPolicyActivity.makeIntent(context)
                            startActivity(intent)
                        }
                    )
                } else if (hasAgreedToPrivacyPolicy.value) {
                    // 用户已同意隐私政策，显示正常应用内容
                    Scaffold(
                        modifier = Modifier.fillMaxSize(),
                        bottomBar = {
                             if (showBottomBar) {
                                 // The bar gets the same controller as AppNavHost, so its
                                 // selections and the back stack stay in step.
                                 BottomNavBar(navController = navController)
                             }
                         }
                    ) { innerPadding ->
                        AppNavHost(
                            navController = navController,
                            modifier = Modifier.fillMaxSize().padding(innerPadding),
                        )
                    }
                }
            }
        }
    }
}
