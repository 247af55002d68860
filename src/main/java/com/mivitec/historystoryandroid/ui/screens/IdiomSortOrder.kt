/*
 * Holds the sort direction; toggled flips it, so two calls return the original.
 */
package com.mivitec.historystoryandroid.ui.screens

enum class IdiomSortOrder {
    ASCENDING,
    DESCENDING;

    fun toggled(): IdiomSortOrder = when (this) {
        ASCENDING -> DESCENDING
        DESCENDING -> ASCENDING
    }
}
