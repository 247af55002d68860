package com.mivitec.historystoryandroid.ui.screens

/**
 * 散文文件信息
 */
data class ProseFileInfo(
    val assetName: String,
    val groupId: String,
    val groupTitle: String
)
