/*
 * Holds one riddle with its answer text.
 */
package com.mivitec.historystoryandroid.data.model

data class XiehouyuItem(
    val id: Int,
    val riddle: String,
    val answer: String
) {
    /**
     * Splits on full- or half-width semicolons, trims, drops blanks: "a； b;;" gives [a, b].
     */
    val answerList: List<String>
        get() = answer.split('；', ';').map { it.trim() }.filter { it.isNotEmpty() }
}
