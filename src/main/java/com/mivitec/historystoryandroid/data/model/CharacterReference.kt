/*
 * A serializable pair of an id and a name, with equality and hash code written out explicitly over
 * both fields.
 */
package com.mivitec.historystoryandroid.data.model

import kotlinx.serialization.Serializable

/**
 * Character reference
 */
@Serializable
data class CharacterReference(
    val id: Int,
    val name: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, so null or an object of any other type returns false.
        if (javaClass != other?.javaClass) return false

        other as CharacterReference

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        return result
    }
}
