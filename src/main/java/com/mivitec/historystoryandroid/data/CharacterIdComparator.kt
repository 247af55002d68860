package com.mivitec.historystoryandroid.data

import com.mivitec.historystoryandroid.data.model.Character

// Comparator for sorting by ID
class CharacterIdComparator : Comparator<Character> {
    override fun compare(o1: Character, o2: Character): Int {
        return compareValues(o1.id, o2.id)
    }
}
