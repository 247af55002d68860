/*
 * Declares four familiarity levels: unread, review, favorite, mastered.
 */
package com.mivitec.historystoryandroid.ui.screens

enum class IdiomFamiliarity {
    UNREAD,
    REVIEW,
    FAVORITE,
    MASTERED
}
