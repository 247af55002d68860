package com.mivitec.historystoryandroid.ui.screens

/**
 * Private, so only code in this file can use these modes.
 */
enum class DictionaryMode { WORD, HANZI }
