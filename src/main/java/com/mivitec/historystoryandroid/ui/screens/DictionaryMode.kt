package com.mivitec.historystoryandroid.ui.screens

/**
 * What the dictionary looks up: a single character (HANZI) or a word (WORD).
 */
enum class DictionaryMode { WORD, HANZI }
