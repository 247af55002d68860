package com.mivitec.historystoryandroid.data

import com.mivitec.historystoryandroid.data.model.Character

// Comparator for sorting by ID
class LoadCharactersSortedBy<T> : Comparator<T?> {
    /**
     * The casts throw on null or non-Character elements, despite the nullable type.
     */
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues((o1 as Character).id, (o2 as Character).id)
    }
}
