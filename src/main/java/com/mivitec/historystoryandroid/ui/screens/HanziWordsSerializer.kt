/*
 * Decodes a HanziWord list leniently: the incoming JSON is rewritten before the standard list
 * serializer sees it, so nested arrays are flattened, non-object items dropped, and null or any
 * single non-array value becomes an empty list.
 */
package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

/** 将异常嵌套的列表铺平为 list<HanziWord> 的扁平序列化器。*/
object HanziWordsSerializer : JsonTransformingSerializer<List<HanziWord>>(ListSerializer(HanziWord.serializer())) {
    /**
     * Only decoding is reshaped; encoding keeps the default and writes a plain array.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Recurses depth-first and keeps element order, so [a,[b,[c]]] becomes [a,b,c].
        fun flatten(element: JsonElement): List<JsonElement> {
            return when (element) {
                is JsonArray -> element.flatMap { flatten(it) }
                else -> listOf(element)
            }
        }

        return when (element) {
            is JsonArray -> {
                // Arrays nested at any depth are flattened and non-object items are dropped, so
                // [[{...}], 1, null] yields [{...}].
                // 只保留对象
                JsonArray(flatten(element).filterIsInstance<JsonObject>())
            }
            is JsonNull -> JsonArray(emptyList())
            // 意外情形返回空数组以保持宽容解析
            else -> JsonArray(emptyList())
        }
    }
}
