/*
 * Holds one day's date, read count and a 0–4 intensity. calculateIntensity turns a count into that
 * intensity, but the constructor never checks that the two agree.
 */
package com.mivitec.historystoryandroid.data.model

import java.util.Date

data class DayData(
    val date: Date,
    val intensity: Int,  // 0, 1, 2, 3, 4 for different intensity levels
    val readCount: Int
) {
    companion object {
        const val LEVEL_0 = 0  // No activity
        const val LEVEL_1 = 1  // 1 story
        const val LEVEL_2 = 2  // 2-3 stories
        const val LEVEL_3 = 3  // 4-5 stories
        const val LEVEL_4 = 4  // 6+ stories

        /**
         * For example, 4 reads give LEVEL_3 and 6 give LEVEL_4. A negative count matches no range
         * and falls to LEVEL_0.
         */
        fun calculateIntensity(readCount: Int): Int {
            return when {
                readCount == 0 -> LEVEL_0
                readCount == 1 -> LEVEL_1
                readCount in 2..3 -> LEVEL_2
                readCount in 4..5 -> LEVEL_3
                readCount > 5 -> LEVEL_4
                else -> LEVEL_0
            }
        }
    }
}
