/*
 * Builds the app-wide managers once when the process starts and exposes them through the companion
 * object. It then loads story and character data on a background IO coroutine, so startup is not
 * blocked. The managers are all assigned before onCreate returns, but the loading runs
 * concurrently, so dataManager's data may not be loaded yet when the first screens read it. When
 * memory runs low, both memory callbacks drop the optional caches in dataManager and the
 * dictionary caches.
 */
package com.mivitec.historystoryandroid

import android.app.Application
import android.util.Log
import com.mivitec.historystoryandroid.data.DataManager
import com.mivitec.historystoryandroid.data.manager.AncientSettingsManager
import com.mivitec.historystoryandroid.data.manager.AppRatingManager
import com.mivitec.historystoryandroid.data.manager.FavoriteManager
import com.mivitec.historystoryandroid.data.manager.ProgressManager
import com.mivitec.historystoryandroid.ui.screens.clearDictionaryCaches
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistoryStoryApplication : Application() {
    
    /**
     * Each manager is assigned only in onCreate through its private setter, and reading one
     * earlier throws UninitializedPropertyAccessException under lateinit rules.
     */
    companion object {
        private const val TAG = "HistoryStoryApplication"
        
        lateinit var dataManager: DataManager
            private set
        lateinit var favoriteManager: FavoriteManager
            private set
        lateinit var learningProgressManager: ProgressManager
            private set
        lateinit var ancientSettingsManager: AncientSettingsManager
            private set
        lateinit var appRatingManager: AppRatingManager
            private set
    }
    
    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "应用启动，开始初始化数据...")
        
        // 初始化数据管理器；下方的协程读取它，所以须最先赋值
        dataManager = DataManager(this)
        
        // 初始化收藏管理器
        favoriteManager = FavoriteManager(this)
        Log.d(TAG, "✅ 收藏管理器初始化完成")
        
        // 初始化学习进度管理器
        learningProgressManager = ProgressManager(this)
        Log.d(TAG, "✅ 学习进度管理器初始化完成")
        
        // 初始化古文设置管理器
        ancientSettingsManager = AncientSettingsManager(this)
        appRatingManager = AppRatingManager(this)
        
        // 异步加载数据，不阻塞启动
        CoroutineScope(Dispatchers.IO).launch {
            val success = dataManager.loadData()
            if (success) {
                Log.i(TAG, "✅ 数据加载成功!")
                Log.i(TAG, "📚 故事数量: ${dataManager.stories.size}")
                Log.i(TAG, "👥 人物数量: ${dataManager.characters.size}")
                
                // 记录索引信息
                dataManager.storiesIndex?.let { index ->
                    Log.i(TAG, "📋 故事索引信息: 版本 ${index.version}, 总数量 ${index.totalCount}, 文件数 ${index.dataFiles.size}")
                }
                dataManager.charactersIndex?.let { index ->
                    Log.i(TAG, "📋 人物索引信息: 版本 ${index.version}, 总数量 ${index.totalCount}, 文件数 ${index.dataFiles.size}")
                }
                
                // 记录第一个故事的信息
                val firstStory = dataManager.stories.firstOrNull()
                if (firstStory != null) {
                    Log.i(TAG, "📖 第一个故事: ${firstStory.title} (ID: ${firstStory.id})")
                }
                
                // 记录第一个人物的信息
                val firstCharacter = dataManager.characters.firstOrNull()
                if (firstCharacter != null) {
                    Log.i(TAG, "👤 第一个人物: ${firstCharacter.name} (ID: ${firstCharacter.id})")
                }
            } else {
                Log.e(TAG, "❌ 数据加载失败: ${dataManager.errorMessage}")
            }
        }
    }

    /**
     * Every trim level, even a mild one, clears the same caches. The level is used only by the
     * super call.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // runCatching swallows any exception from clearOptionalCaches, so clearDictionaryCaches
        // still runs.
        runCatching { dataManager.clearOptionalCaches() }
        clearDictionaryCaches()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        runCatching { dataManager.clearOptionalCaches() }
        clearDictionaryCaches()
    }
}
