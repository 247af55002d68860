/*
 * Reads an IdiomTextSource from JSON that is either a bare string or an object with text and an
 * optional book, and always writes it back as an object. Both directions work only with the Json
 * format; any other encoder or decoder throws IllegalStateException.
 */
package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * 出处序列化器
 * 支持字符串或对象格式
 */
object IdiomTextSourceSerializer : KSerializer<IdiomTextSource> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("IdiomTextSource") {
        element<String>("text")
        element<String?>("book", isOptional = true)
    }
    
    override fun deserialize(decoder: Decoder): IdiomTextSource {
        val input = decoder as? JsonDecoder
            ?: throw IllegalStateException("IdiomTextSourceSerializer can be used only with Json")
        
        val element = input.decodeJsonElement()
        
        // A JSON array matches neither branch and yields a default IdiomTextSource().
        return when {
            // 如果是字符串，解析为 text 字段
            element is JsonPrimitive -> {
                // A string "abc" becomes text "abc" with the default book; a JSON null gives empty
                // text.
                IdiomTextSource(text = element.contentOrNull ?: "")
            }
            // 如果是对象，按对象解析
            element is JsonObject -> {
                // A missing text key gives "", but a nested object or array under text or book
                // makes jsonPrimitive throw.
                val text = element["text"]?.jsonPrimitive?.contentOrNull ?: ""
                val book = element["book"]?.jsonPrimitive?.contentOrNull
                IdiomTextSource(text = text, book = book)
            }
            // 其他情况返回默认对象
            else -> IdiomTextSource()
        }
    }
    
    override fun serialize(encoder: Encoder, value: IdiomTextSource) {
        val output = encoder as? JsonEncoder
            ?: throw IllegalStateException("IdiomTextSourceSerializer can be used only with Json")
        
        val jsonObject = buildMap {
            put("text", JsonPrimitive(value.text))
            // A null book leaves the key out, so decoding the output sets book to null again.
            if (value.book != null) {
                put("book", JsonPrimitive(value.book))
            }
        }
        
        output.encodeJsonElement(JsonObject(jsonObject))
    }
}
