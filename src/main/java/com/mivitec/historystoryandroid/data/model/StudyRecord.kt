/*
 * A serializable record of one study session for a story; the Date field needs a contextual
 * serializer supplied at runtime.
 */
package com.mivitec.historystoryandroid.data.model

import java.util.Date
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class StudyRecord(
    val id: String,
    val storyId: Int,
    @Contextual val date: Date,
    val duration: Long = 0,
    val isCompleted: Boolean = true
) {
    companion object {
        /**
         * Joins story id and epoch milliseconds, e.g. story 7 at 1000 ms gives "7_1000"; the same
         * story at the same instant gives the same id.
         */
        fun generateId(storyId: Int, date: Date): String {
            return "${storyId}_${date.time}"
        }
    }
}
