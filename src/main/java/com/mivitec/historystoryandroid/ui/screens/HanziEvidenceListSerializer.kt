package com.mivitec.historystoryandroid.ui.screens

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Normalize `detail` evidence lists.
 *
 * Nested arrays are flattened and only object items are kept; `null` or any non-array value
 * becomes an empty list.
 */
internal object HanziEvidenceListSerializer : JsonTransformingSerializer<List<HanziEvidence>>(
    ListSerializer(HanziEvidence.serializer())
) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Null and non-array values become an empty list, so a malformed `detail` value does
        // not raise a decode error.
        if (element is JsonNull) return JsonArray(emptyList())
        if (element !is JsonArray) return JsonArray(emptyList())
        // Primitives and nulls are dropped after flattening, e.g. [[a], [[b]], "x"] yields [a, b].
        val flattened = element.flatMap { flatten(it) }.filterIsInstance<JsonObject>()
        return JsonArray(flattened)
    }

    /**
     * Recursion flattens arrays of any depth.
     */
    private fun flatten(element: JsonElement): List<JsonElement> = when (element) {
        is JsonArray -> element.flatMap { flatten(it) }
        else -> listOf(element)
    }
}
