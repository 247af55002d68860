/*
 * Loads the app's story, character and extra reference data from JSON files in the APK assets into
 * in-memory lists, then answers lookups by filtering those lists. loadData must run in a fixed
 * order: the character index and the files it lists, then the story index, then every story file
 * that index lists. Xiehouyu, idiom and dynasty media data are loaded only when an ensure method
 * is called, and clearOptionalCaches drops them again. The loaders catch their own exceptions and
 * report failure as false or null, and they read assets on the IO dispatcher. Queries return empty
 * results or null until the matching load has succeeded.
 */
package com.mivitec.historystoryandroid.data

import android.content.Context
import android.util.Log
import com.mivitec.historystoryandroid.data.model.Character
import com.mivitec.historystoryandroid.data.model.CharacterCategory
import com.mivitec.historystoryandroid.data.model.CoreTheme
import com.mivitec.historystoryandroid.data.model.DynastyMediaDataFile
import com.mivitec.historystoryandroid.data.model.DynastyMediaGroup
import com.mivitec.historystoryandroid.data.model.HistoricalPeriod
import com.mivitec.historystoryandroid.data.model.Idiom
import com.mivitec.historystoryandroid.data.model.IndexFile
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.data.model.XiehouyuItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Shared by every decoder in this class: ignoreUnknownKeys lets the asset JSON carry fields the
 * model classes do not declare, and explicitNulls = false lets a nullable property with no default
 * be decoded as null when its key is absent.
 */
@OptIn(ExperimentalSerializationApi::class)
private val jsonParser = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
}

/**
 * 数据管理器
 * 支持索引结构和模块化数据加载
 */
class DataManager(private val context: Context) {

    companion object {
        private const val TAG = "DataManager"
        /**
         * Asset paths relative to the assets root; each index lists the data file names that the
         * loaders read next.
         */
        private const val CHARACTERS_INDEX_FILE = "characters_index.json"
        private const val STORIES_INDEX_FILE = "stories_index.json"
    }

    // 核心数据状态
    var stories: List<Story> = emptyList()
        /**
         * Replaced as a whole by loadAllStories with a list sorted by id, so it stays empty until
         * a load gets that far.
         */
        private set
    
    var characters: List<Character> = emptyList()
        private set
    
    /**
     * Set by loadStoriesIndex and then read by loadAllStories, which fails if it is still null.
     */
    var storiesIndex: IndexFile? = null
        private set
    
    var charactersIndex: IndexFile? = null
        private set
    
    /**
     * Set true when loadData starts and cleared in its finally block, so it is false again after
     * success, failure or an exception.
     */
    var isLoading: Boolean = false
    
    /**
     * Set only after all three load steps succeed; nothing in this class sets it back to false.
     */
    var isLoaded: Boolean = false
    
    /**
     * Cleared at the start of each loadData and then set to a message naming the step that failed.
     */
    var errorMessage: String? = null
    
    // 惰性加载的附加数据
    var xiehouyuItems: List<XiehouyuItem> = emptyList()
        private set
    
    var dynastyMediaGroups: List<DynastyMediaGroup> = emptyList()
        private set

    var idioms: List<Idiom> = emptyList()
        private set
    
    /**
     * Lets a call to loadXiehouyuData that overlaps one already running return at once;
     * clearOptionalCaches resets it.
     */
    var isXiehouyuLoading: Boolean = false
    
    var isXiehouyuLoaded: Boolean = false

    var isIdiomLoading: Boolean = false

    var isIdiomLoaded: Boolean = false

    /**
     * 加载所有数据
     */
    suspend fun loadData(): Boolean = withContext(Dispatchers.IO) {
        try {
            // Sets the loading flag before any work so observers see it during all three steps.
            isLoading = true
            errorMessage = null
            
            Log.d(TAG, "开始加载数据...")
            
            // 1. 加载人物索引和数据
            if (!loadCharacters()) {
                // A character failure stops the run here, before the story index or story files
                // are touched.
                errorMessage = "人物数据加载失败"
                return@withContext false
            }
            
            // 2. 加载故事索引和数据
            if (!loadStoriesIndex()) {
                // This step must come before loadAllStories, which reads storiesIndex rather than
                // taking the index as an argument.
                errorMessage = "故事索引加载失败"
                return@withContext false
            }
            
            // 3. 加载所有故事数据
            if (!loadAllStories()) {
                errorMessage = "故事数据加载失败"
                return@withContext false
            }
            
            isLoaded = true
            Log.d(TAG, "数据加载完成! 故事数量: ${stories.size}, 人物数量: ${characters.size}")
            true
        } catch (e: Exception) {
            // The sub-loaders catch their own exceptions, so this mainly covers anything thrown
            // between the steps.
            errorMessage = "数据加载异常: ${e.message}"
            Log.e(TAG, "数据加载失败", e)
            false
        } finally {
            isLoading = false
        }
    }
    
    /**
     * 惰性加载歇后语数据
     */
    suspend fun ensureXiehouyuData(): Boolean {
        // Both the flag and a non-empty list are required, so a file holding an empty array is
        // read again on every call.
        return if (isXiehouyuLoaded && xiehouyuItems.isNotEmpty()) {
            true
        } else {
            loadXiehouyuData()
        }
    }
    
    /**
     * 惰性加载推荐作品数据
     */
    suspend fun ensureDynastyMediaData(): Boolean {
        // This data has no loaded flag; an empty list alone triggers a reload.
        return if (dynastyMediaGroups.isNotEmpty()) {
            true
        } else {
            loadDynastyMediaData()
        }
    }

    /**
     * 惰性加载成语数据
     */
    suspend fun ensureIdiomData(): Boolean {
        return if (isIdiomLoaded && idioms.isNotEmpty()) {
            true
        } else {
            loadIdiomData()
        }
    }

    /**
     * 加载人物数据
     */
    private suspend fun loadCharacters(): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "开始加载人物数据...")
            
            // 1. 加载人物索引
            val index = loadIndexFile(CHARACTERS_INDEX_FILE)
            if (index == null) {
                Log.e(TAG, "人物索引文件加载失败")
                return@withContext false
            }
            // Stored before the data files are read, so the index stays set even if reading the
            // files fails later.
            charactersIndex = index
            
            // 2. 加载所有人物数据文件
            val allCharacters = mutableListOf<Character>()
            
            // A listed file that is missing or fails to parse is logged and skipped. The method
            // still returns true, so an index of three files with one bad file yields the
            // characters of the other two.
            for (dataFile in index.dataFiles) {
                val charactersFromFile = loadCharactersFile(dataFile.fileName)
                if (charactersFromFile != null) {
                    allCharacters.addAll(charactersFromFile)
                    Log.d(TAG, "加载人物文件 ${dataFile.fileName}: ${charactersFromFile.size} 个")
                } else {
                    Log.w(TAG, "人物文件 ${dataFile.fileName} 加载失败")
                }
            }
            
            // Merges entries from every file into one order by id, whatever order the files were
            // listed in.
            characters = allCharacters.sortedBy { it.id }
            Log.d(TAG, "人物数据加载完成，总计: ${characters.size} 个")
            true
            
        } catch (e: Exception) {
            Log.e(TAG, "人物数据加载异常", e)
            false
        }
    }
    
    /**
     * 加载故事索引
     */
    private suspend fun loadStoriesIndex(): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "开始加载故事索引...")
            
            val index = loadIndexFile(STORIES_INDEX_FILE)
            if (index == null) {
                Log.e(TAG, "故事索引文件加载失败")
                return@withContext false
            }
            
            storiesIndex = index
            // totalCount from the index is only logged; it is never compared with the number of
            // stories actually loaded.
            Log.d(TAG, "故事索引加载完成，总文件数: ${index.dataFiles.size}, 总故事数: ${index.totalCount}")
            true
            
        } catch (e: Exception) {
            Log.e(TAG, "故事索引加载异常", e)
            false
        }
    }
    
    /**
     * 加载所有故事数据
     */
    private suspend fun loadAllStories(): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "开始加载所有故事数据...")
            
            // Depends on loadStoriesIndex having run; in loadData that order is fixed.
            val index = storiesIndex
            if (index == null) {
                Log.e(TAG, "故事索引未加载，无法加载故事数据")
                return@withContext false
            }
            
            val allStories = mutableListOf<Story>()
            
            // As with characters, a failed story file is skipped, and the method still returns
            // true with the stories from the other files.
            for (dataFile in index.dataFiles) {
                val storiesFromFile = loadStoriesFile(dataFile.fileName)
                if (storiesFromFile != null) {
                    allStories.addAll(storiesFromFile)
                    Log.d(TAG, "加载故事文件 ${dataFile.fileName}: ${storiesFromFile.size} 个")
                } else {
                    Log.w(TAG, "故事文件 ${dataFile.fileName} 加载失败")
                }
            }
            
            stories = allStories.sortedBy { it.id }
            Log.d(TAG, "故事数据加载完成，总计: ${stories.size} 个")
            true
            
        } catch (e: Exception) {
            Log.e(TAG, "故事数据加载异常", e)
            false
        }
    }
    
    /**
     * 加载索引文件
     */
    private suspend fun loadIndexFile(fileName: String): IndexFile? = withContext(Dispatchers.IO) {
        try {
            val jsonString = loadAssetFile(fileName)
            // A null result from loadAssetFile (asset missing or unreadable) and an empty file are
            // both reported as a missing index.
            if (jsonString.isNullOrEmpty()) {
                Log.e(TAG, "索引文件 $fileName 为空或不存在")
                return@withContext null
            }
            
            jsonParser.decodeFromString<IndexFile>(jsonString)
        } catch (e: Exception) {
            Log.e(TAG, "索引文件 $fileName 解析失败", e)
            null
        }
    }
    
    /**
     * 加载人物文件
     */
    private suspend fun loadCharactersFile(fileName: String): List<Character>? = withContext(Dispatchers.IO) {
        try {
            val jsonString = loadAssetFile(fileName)
            if (jsonString.isNullOrEmpty()) {
                Log.e(TAG, "人物文件 $fileName 为空或不存在")
                return@withContext null
            }
            
            // Expects a top-level JSON object whose "characters" key holds the array.
            val wrapper = jsonParser.decodeFromString<CharactersWrapper>(jsonString)
            wrapper.characters
        } catch (e: Exception) {
            Log.e(TAG, "人物文件 $fileName 解析失败", e)
            null
        }
    }
    
    /**
     * 加载故事文件
     */
    private suspend fun loadStoriesFile(fileName: String): List<Story>? = withContext(Dispatchers.IO) {
        try {
            val jsonString = loadAssetFile(fileName)
            if (jsonString.isNullOrEmpty()) {
                Log.e(TAG, "故事文件 $fileName 为空或不存在")
                return@withContext null
            }
            
            val wrapper = jsonParser.decodeFromString<StoriesWrapper>(jsonString)
            wrapper.stories
        } catch (e: Exception) {
            Log.e(TAG, "故事文件 $fileName 解析失败", e)
            null
        }
    }
    
    /**
     * 从assets加载文件
     */
    private suspend fun loadAssetFile(fileName: String): String? = withContext(Dispatchers.IO) {
        try {
            // use closes the reader even when readText throws; any failure to open or read becomes
            // null.
            context.assets.open(fileName).bufferedReader().use { reader ->
                reader.readText()
            }
        } catch (e: Exception) {
            Log.e(TAG, "加载assets文件 $fileName 失败", e)
            null
        }
    }
    
    /**
     * 清除可选数据缓存
     */
    fun clearOptionalCaches() {
        // Resets only the on-demand data and its flags; stories, characters and both indexes are
        // kept.
        xiehouyuItems = emptyList()
        dynastyMediaGroups = emptyList()
        idioms = emptyList()
        isXiehouyuLoaded = false
        isXiehouyuLoading = false
        isIdiomLoaded = false
        isIdiomLoading = false
    }
    
    // 查询方法
    fun getStoryById(id: Int): Story? = stories.find { it.id == id }
    /**
     * Linear search returning the first match. If ids repeat, the first entry in the sorted list
     * wins.
     */
    fun getCharacterById(id: Int): Character? = characters.find { it.id == id }
    fun getIdiomByWord(word: String): Idiom? = idioms.find { it.word == word }

    
    fun getCharactersByCategory(category: CharacterCategory): List<Character> {
        // Compares the character's stored category string with the enum's displayName, so the
        // spelling must match exactly.
        return characters.filter { it.category == category.displayName }
    }
    
    /**
     * A story matches if any of its related character references resolves to a character in that
     * category. References whose id is not among the loaded characters count as no match, and
     * stories with null relatedCharacters are excluded. Each reference runs a linear search over
     * characters.
     */
    fun getStoriesByCharacterCategory(category: CharacterCategory): List<Story> {
        return stories.filter { story ->
            story.relatedCharacters?.any { reference ->
                val character = getCharacterById(reference.id)
                character?.category == category.displayName
            } ?: false
        }
    }
    
    // 朝代相关查询
    fun getAllHistoricalPeriods(): List<HistoricalPeriod> = HistoricalPeriod.getAll()
    /**
     * Matches by exact string equality between the story's historicalPeriod and the period's
     * displayName.
     */
    fun getStoriesByPeriod(period: HistoricalPeriod): List<Story> {
        return stories.filter { it.historicalPeriod == period.displayName }
    }
    fun getCharactersByPeriod(period: HistoricalPeriod): List<Character> {
        return characters.filter { it.historicalPeriod == period.displayName }
    }

    // 核心主题相关查询
    fun getAllCoreThemes(): List<CoreTheme> = CoreTheme.getAll()
    /**
     * Stories with null coreThemes are excluded by the == true check.
     */
    fun getStoriesByTheme(theme: CoreTheme): List<Story> {
        return stories.filter { story ->
            story.coreThemes?.contains(theme.displayName) == true
        }
    }
    
    // 私有加载方法
    private suspend fun loadDynastyMediaData(): Boolean = withContext(Dispatchers.IO) {
        // Replaces dynastyMediaGroups only after a successful decode, so a failed load leaves the
        // previous list in place.
        try {
            val jsonString = loadAssetFile("dynasty_media.json")
            if (jsonString.isNullOrEmpty()) {
                Log.e(TAG, "推荐作品数据文件为空或不存在")
                return@withContext false
            }
            
            val data = jsonParser.decodeFromString<DynastyMediaDataFile>(jsonString)
            dynastyMediaGroups = data.dynasties
            true
        } catch (e: Exception) {
            Log.e(TAG, "推荐作品数据加载异常", e)
            false
        }
    }
    
    private suspend fun loadXiehouyuData(): Boolean = withContext(Dispatchers.IO) {
        try {
            // While another load is running this returns the current loaded flag at once rather
            // than waiting, so an overlapping caller usually gets false.
            if (isXiehouyuLoading) return@withContext isXiehouyuLoaded
            
            isXiehouyuLoading = true
            val jsonString = loadAssetFile("xiehouyu/xiehouyu.json")
            if (jsonString.isNullOrEmpty()) {
                Log.e(TAG, "歇后语数据文件为空或不存在")
                isXiehouyuLoading = false
                return@withContext false
            }
            
            val rawItems = jsonParser.decodeFromString<List<XiehouyuJsonItem>>(jsonString)
            // Ids are array positions: the third entry in the file gets id 2, so reordering the
            // file changes every later id.
            xiehouyuItems = rawItems.mapIndexed { index, item ->
                XiehouyuItem(
                    id = index,
                    riddle = item.riddle,
                    answer = item.answer
                )
            }
            // The loaded flag is set only after xiehouyuItems has been assigned.
            isXiehouyuLoaded = true
            isXiehouyuLoading = false
            true
        } catch (e: Exception) {
            Log.e(TAG, "歇后语数据加载异常", e)
            // Both flags are cleared on failure so the next ensure call tries again.
            isXiehouyuLoading = false
            isXiehouyuLoaded = false
            false
        }
    }

    private suspend fun loadIdiomData(): Boolean = withContext(Dispatchers.IO) {
        try {
            // Same guard as the xiehouyu loader: an overlapping call returns the loaded flag
            // without waiting.
            if (isIdiomLoading) return@withContext isIdiomLoaded

            isIdiomLoading = true
            val jsonString = loadAssetFile("idiom/idiom.json")
            if (jsonString.isNullOrEmpty()) {
                Log.e(TAG, "成语数据文件为空或不存在")
                isIdiomLoading = false
                return@withContext false
            }

            // The idiom file is decoded directly as a top-level JSON array; no wrapper object is
            // expected.
            idioms = jsonParser.decodeFromString<List<Idiom>>(jsonString)
            isIdiomLoaded = true
            isIdiomLoading = false
            true
        } catch (e: Exception) {
            Log.e(TAG, "成语数据加载异常", e)
            isIdiomLoading = false
            isIdiomLoaded = false
            false
        }
    }
    
    /**
     * The shape of one entry in the xiehouyu file; both keys are required, and any extra keys are
     * ignored by jsonParser.
     */
    @Serializable
    private data class XiehouyuJsonItem(
        val riddle: String,
        val answer: String
    )
    
    // 包装类用于JSON解析
    @Serializable
    private data class CharactersWrapper(
        val characters: List<Character>
    )
    
    /**
     * Expects a top-level JSON object whose "stories" key holds the array of stories.
     */
    @Serializable
    private data class StoriesWrapper(
        val stories: List<Story>
    )
}
