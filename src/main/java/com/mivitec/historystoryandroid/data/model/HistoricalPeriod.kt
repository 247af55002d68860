/*
 * Catalogues Chinese historical periods as enum constants, each with a Chinese display label, and
 * maps every constant to year bounds with a short description and to a coarser era label.
 * Free-text input is resolved by fromString: it tries exact label equality first, then substring
 * and alias matching in declaration order. Both getPeriodInfo and getMajorPeriod are exhaustive
 * `when` expressions with no `else`, so a new constant will not compile until it has a branch in
 * each. The enum holds no mutable state.
 */
package com.mivitec.historystoryandroid.data.model

/**
 * 历史时期枚举
 */
enum class HistoricalPeriod(val displayName: String) {
    /**
     * Declaration order is significant: fromString's fuzzy pass and getAll both follow it, so
     * moving a constant can change which period a partial string resolves to.
     */
    ANCIENT("上古"),
    XIA("夏朝"),
    SHANG("商朝"),
    WESTERN_ZHOU("西周"),
    EASTERN_ZHOU("东周"),
    SPRING_AUTUMN("春秋"),
    WARRING_STATES("战国"),
    /**
     * Umbrella constants such as this one cover the same span as several finer constants, so a
     * year or a label can belong to more than one period.
     */
    XIA_SHANG_ZHOU("夏商周"),
    SPRING_AUTUMN_WARRING_STATES("春秋战国"),
    QIN("秦朝"),
    QIN_HAN_TRANSITION("秦汉之际"),
    WESTERN_HAN("西汉"),
    XIN_MANG("新莽"),
    EASTERN_HAN("东汉"),
    THREE_KINGDOMS("三国"),
    WESTERN_JIN("西晋"),
    EASTERN_JIN("东晋"),
    WEI_JIN("魏晋"),
    SOUTHERN_DYNASTIES("南朝"),
    NORTHERN_DYNASTIES("北朝"),
    NORTHERN_WEI("北魏"),
    NORTHERN_QI("北齐"),
    SOUTHERN_LIANG("南朝梁"),
    SUI("隋朝"),
    TANG("唐朝"),
    FIVE_DYNASTIES("五代十国"),
    NORTHERN_SONG("北宋"),
    LIAO("辽朝"),
    WESTERN_XIA("西夏"),
    SOUTHERN_SONG("南宋"),
    JIN("金朝"),
    MONGOL_EMPIRE("蒙古帝国"),
    YUAN("元朝"),
    MING("明朝"),
    LATER_JIN("后金"),
    QING("清朝");

    /**
     * 获取时期信息
     */
    fun getPeriodInfo(): PeriodInfo {
        // Years are signed integers with negative values for BCE, for example -2070 for 2070 BCE.
        // Ranges are not disjoint (EASTERN_ZHOU contains SPRING_AUTUMN, WESTERN_JIN starts at 266
        // before THREE_KINGDOMS ends at 280), so a year cannot be mapped back to a single constant
        // from these bounds.
        return when (this) {
            // ANCIENT is the only branch with null bounds, so callers that sort or compare by year
            // must handle both startYear and endYear being null.
            ANCIENT -> PeriodInfo(
                startYear = null,
                endYear = null,
                description = "神话传说时代，中华文明的起源传说"
            )
            XIA -> PeriodInfo(
                startYear = -2070,
                endYear = -1600,
                description = "中国历史上第一个世袭制王朝"
            )
            SHANG -> PeriodInfo(
                startYear = -1600,
                endYear = -1046,
                description = "中国历史上第一个有直接文字记载的王朝"
            )
            WESTERN_ZHOU -> PeriodInfo(
                startYear = -1046,
                endYear = -771,
                description = "分封制和宗法制的确立时期"
            )
            EASTERN_ZHOU -> PeriodInfo(
                startYear = -770,
                endYear = -256,
                description = "春秋战国时期的总称"
            )
            SPRING_AUTUMN -> PeriodInfo(
                startYear = -770,
                endYear = -476,
                description = "礼崩乐坏，百家争鸣的开始"
            )
            WARRING_STATES -> PeriodInfo(
                startYear = -475,
                endYear = -221,
                description = "七雄争霸，变法图强的时代"
            )
            XIA_SHANG_ZHOU -> PeriodInfo(
                startYear = -2070,
                endYear = -771,
                description = "夏商周三代（先秦早期泛称）"
            )
            SPRING_AUTUMN_WARRING_STATES -> PeriodInfo(
                startYear = -770,
                endYear = -221,
                description = "春秋战国时期（先秦晚期泛称）"
            )
            QIN -> PeriodInfo(
                startYear = -221,
                endYear = -207,
                description = "中国历史上第一个统一的中央集权制王朝"
            )
            // This span starts at -210, inside QIN's -221 to -207 range, so the two periods
            // overlap by a few years.
            QIN_HAN_TRANSITION -> PeriodInfo(
                startYear = -210,
                endYear = -202,
                description = "秦朝灭亡到汉朝建立的过渡时期"
            )
            WESTERN_HAN -> PeriodInfo(
                startYear = -202,
                endYear = 8,
                description = "汉朝前期，文景之治，武帝盛世"
            )
            XIN_MANG -> PeriodInfo(
                startYear = 8,
                endYear = 23,
                description = "王莽篡汉建立的短暂王朝"
            )
            EASTERN_HAN -> PeriodInfo(
                startYear = 25,
                endYear = 220,
                description = "汉朝后期，光武中兴"
            )
            THREE_KINGDOMS -> PeriodInfo(
                startYear = 220,
                endYear = 280,
                description = "魏蜀吴三国鼎立时期"
            )
            WESTERN_JIN -> PeriodInfo(
                startYear = 266,
                endYear = 316,
                description = "短暂的统一王朝"
            )
            EASTERN_JIN -> PeriodInfo(
                startYear = 317,
                endYear = 420,
                description = "偏安江南的晋朝"
            )
            WEI_JIN -> PeriodInfo(
                startYear = 220,
                endYear = 420,
                description = "魏晋时期（泛指三国到东晋）"
            )
            SOUTHERN_DYNASTIES -> PeriodInfo(
                startYear = 420,
                endYear = 589,
                description = "宋齐梁陈四朝"
            )
            NORTHERN_DYNASTIES -> PeriodInfo(
                startYear = 386,
                endYear = 581,
                description = "北魏、东魏、西魏、北齐、北周"
            )
            NORTHERN_WEI -> PeriodInfo(
                startYear = 386,
                endYear = 534,
                description = "鲜卑族拓跋氏建立的北方统一王朝"
            )
            NORTHERN_QI -> PeriodInfo(
                startYear = 550,
                endYear = 577,
                description = "高氏建立的北朝政权，继承东魏"
            )
            SOUTHERN_LIANG -> PeriodInfo(
                startYear = 502,
                endYear = 557,
                description = "南朝四朝中的梁朝"
            )
            SUI -> PeriodInfo(
                startYear = 581,
                endYear = 618,
                description = "结束分裂，重新统一中国"
            )
            TANG -> PeriodInfo(
                startYear = 618,
                endYear = 907,
                description = "中国古代最强盛的王朝之一"
            )
            FIVE_DYNASTIES -> PeriodInfo(
                startYear = 907,
                endYear = 979,
                description = "唐朝灭亡后的分裂时期"
            )
            // NORTHERN_SONG starts at 960, before FIVE_DYNASTIES ends at 979, and LIAO starts even
            // earlier at 916; the ranges deliberately run in parallel rather than in sequence.
            NORTHERN_SONG -> PeriodInfo(
                startYear = 960,
                endYear = 1127,
                description = "经济文化高度发达的时期"
            )
            LIAO -> PeriodInfo(
                startYear = 916,
                endYear = 1125,
                description = "契丹族建立的北方政权，与北宋长期对峙"
            )
            WESTERN_XIA -> PeriodInfo(
                startYear = 1038,
                endYear = 1227,
                description = "党项族建立的西北政权，控制河西走廊"
            )
            SOUTHERN_SONG -> PeriodInfo(
                startYear = 1127,
                endYear = 1279,
                description = "偏安江南，与金、元对峙"
            )
            JIN -> PeriodInfo(
                startYear = 1115,
                endYear = 1234,
                description = "女真族建立的政权，灭辽后与南宋南北对峙"
            )
            MONGOL_EMPIRE -> PeriodInfo(
                startYear = 1206,
                endYear = 1271,
                description = "成吉思汗建立的蒙古帝国，横跨欧亚大陆"
            )
            YUAN -> PeriodInfo(
                startYear = 1271,
                endYear = 1368,
                description = "忽必烈建立的元朝，蒙古帝国的中国部分"
            )
            MING -> PeriodInfo(
                startYear = 1368,
                endYear = 1644,
                description = "汉族复兴建立的统一王朝"
            )
            LATER_JIN -> PeriodInfo(
                startYear = 1616,
                endYear = 1636,
                description = "努尔哈赤建立的女真政权，清朝前身"
            )
            QING -> PeriodInfo(
                startYear = 1644,
                endYear = 1912,
                description = "中国历史上最后一个封建王朝"
            )
        }
    }

    /**
     * 获取大时代分类
     */
    fun getMajorPeriod(): String {
        // Groups the constants into broader eras. Several constants share one label, while
        // MONGOL_EMPIRE, YUAN and QING each form a group of their own, so the result is a label
        // and not a key that can be turned back into a single constant.
        return when (this) {
            ANCIENT -> "神话时代"
            XIA, SHANG, WESTERN_ZHOU, XIA_SHANG_ZHOU -> "先秦早期"
            EASTERN_ZHOU, SPRING_AUTUMN, WARRING_STATES, SPRING_AUTUMN_WARRING_STATES -> "先秦晚期"
            QIN, QIN_HAN_TRANSITION, WESTERN_HAN, XIN_MANG, EASTERN_HAN -> "秦汉时期"
            THREE_KINGDOMS, WESTERN_JIN, EASTERN_JIN, WEI_JIN,
            SOUTHERN_DYNASTIES, NORTHERN_DYNASTIES, NORTHERN_WEI, NORTHERN_QI, SOUTHERN_LIANG -> "魏晋南北朝"
            SUI, TANG, FIVE_DYNASTIES -> "隋唐五代"
            NORTHERN_SONG, LIAO, WESTERN_XIA, SOUTHERN_SONG, JIN -> "宋辽金夏"
            MONGOL_EMPIRE -> "蒙古帝国"
            YUAN -> "元朝"
            // LATER_JIN is grouped with MING under the transition label, even though its years
            // (1616 to 1636) fall within MING's span; QING stays in its own group.
            MING, LATER_JIN -> "明清交替"
            QING -> "清朝"
        }
    }

    /**
     * getAll returns `entries` in declaration order, the same order that fromString searches.
     */
    companion object {
        /**
         * 从字符串转换为 HistoricalPeriod
         */
        fun fromString(value: String?): HistoricalPeriod? {
            // null, empty and whitespace-only input all return null before any matching is
            // attempted. fromString also returns null when neither the exact pass nor the fuzzy
            // pass finds a constant.
            if (value.isNullOrBlank()) return null

            // The value is trimmed, so " 唐朝 " still matches TANG exactly. Otherwise the fuzzy pass
            // returns the first constant whose label contains the input, or is contained in it, or
            // that fits a fixed alias. For example, "周" gives WESTERN_ZHOU (before EASTERN_ZHOU),
            // "宋" gives NORTHERN_SONG, "秦" gives QIN rather than QIN_HAN_TRANSITION, and "东汉末年"
            // gives EASTERN_HAN because it contains "东汉".
            val cleanValue = value.trim()

            // 精确匹配 displayName
            entries.find { it.displayName == cleanValue }?.let { return it }

            // 模糊匹配
            return entries.find { period ->
                period.displayName.contains(cleanValue) ||
                        cleanValue.contains(period.displayName) ||
                        when (cleanValue) {
                            "后金" -> period == LATER_JIN
                            "新莽" -> period == XIN_MANG
                            "秦汉" -> period == QIN_HAN_TRANSITION
                            "魏晋" -> period == WEI_JIN
                            "夏商周" -> period == XIA_SHANG_ZHOU
                            "春秋战国" -> period == SPRING_AUTUMN_WARRING_STATES
                            else -> false
                        }
            }
        }

        /**
         * 获取所有时期
         */
        fun getAll(): List<HistoricalPeriod> = entries
    }
}
