/*
 * Pairs a base record with optional detail and derives display text; the explanation preview is
 * null when detail is absent or no explanation has non-blank content.
 */
package com.mivitec.historystoryandroid.ui.screens

data class HanziEntry(
    val base: HanziBase,
    val detail: HanziDetail?,
) {
    /**
     * Joins the pinyin items with single spaces, e.g. ["hao", "hao"] gives "hao hao".
     */
    val displayPinyin: String get() = base.pinyin.joinToString(" ")

    // First non-blank explanation across all pronunciations, trimmed.
    val explanationPreview: String?
        get() = detail?.pronunciations
            ?.asSequence()
            ?.flatMap { pron -> pron.explanations.asSequence() }
            ?.mapNotNull { it.content?.trim()?.takeIf { c -> c.isNotEmpty() } }
            ?.firstOrNull()
}
