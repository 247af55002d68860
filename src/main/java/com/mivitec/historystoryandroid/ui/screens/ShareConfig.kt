/*
 * Four include flags for sharing, each true unless set otherwise.
 */
package com.mivitec.historystoryandroid.ui.screens

data class ShareConfig(
    val includeSummary: Boolean = true,
    val includeOrigin: Boolean = true,
    val includeMeaning: Boolean = true,
    val includeExample: Boolean = true
)
