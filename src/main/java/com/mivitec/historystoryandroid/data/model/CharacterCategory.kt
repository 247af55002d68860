/*
 * Lists character categories, each with a Chinese display label, and maps each to one of four
 * broader group labels; fromString looks a constant up by its label.
 */
package com.mivitec.historystoryandroid.data.model

enum class CharacterCategory(val displayName: String) {
    // 政治人物
    EMPEROR("帝王诸侯"),
    MINISTER("贤臣名相"),
    EUNUCH("宦官权臣"),
    CORRUPT_OFFICIAL("奸臣权臣"),
    REBEL("起义领袖"),
    NOBLE_OFFICIAL("贵族大夫"),
    
    // 军事人物
    GENERAL("武将名将"),
    STRATEGIST("军师谋士"),
    HERO("英雄豪杰"),
    
    // 文化人物
    SCHOLAR("文人学者"),
    PHILOSOPHER("思想家"),
    POET("诗人词人"),
    ARTIST("艺术家"),
    INVENTOR("发明家"),
    DOCTOR("医学家"),
    CRAFTSMAN("工匠艺人"),
    
    // 特殊群体
    WOMAN("女性人物"),
    BEAUTY("古代美女"),
    COMMONER("普通百姓"),
    MERCHANT("商人富豪"),
    MONK("僧道高人"),
    MYSTIC("方士术士"),
    FOREIGNER("外族人物"),
    OTHER("其他人物");
    
    companion object {
        /**
         * Matches the display label, not the constant name: "帝王诸侯" gives EMPEROR, while "EMPEROR",
         * null or an unknown label gives null.
         */
        fun fromString(value: String?): CharacterCategory? {
            return entries.find { it.displayName == value }
        }
        
        fun getAll(): List<CharacterCategory> {
            return entries
        }
    }
    
    /**
     * The when has no else, so each new constant must join a group here for the code to compile.
     */
    fun getMajorCategory(): String {
        return when (this) {
            EMPEROR, MINISTER, EUNUCH, CORRUPT_OFFICIAL, REBEL, NOBLE_OFFICIAL -> "政治人物"
            GENERAL, STRATEGIST, HERO -> "军事人物"
            SCHOLAR, PHILOSOPHER, POET, ARTIST, INVENTOR, DOCTOR, CRAFTSMAN -> "文化人物"
            WOMAN, BEAUTY, COMMONER, MERCHANT, MONK, MYSTIC, FOREIGNER, OTHER -> "特殊群体"
        }
    }
}
