/*
 * Delegates keyword search over an idiom snapshot to filterIdioms, passing 80 as its third
 * argument.
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.Idiom

suspend fun searchIdioms(itemsSnapshot: List<Idiom>, keyword: String): List<Idiom> =
    filterIdioms(itemsSnapshot, keyword, 80)
