/*
 * Four credibility levels, each carrying a display label in Chinese.
 */
package com.mivitec.historystoryandroid.data.model

/**
 * Credibility levels
 */
enum class CredibilityLevel(val displayName: String) {
    HISTORICAL("正史记载"),
    LITERARY("文学演绎"),
    FOLKLORE("民间传说"),
    MYTHOLOGY("神话传说");

    companion object {
        /**
         * Returns the entries in declaration order, with HISTORICAL first.
         */
        fun getAll(): List<CredibilityLevel> = entries
    }
}
