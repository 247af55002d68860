package com.mivitec.historystoryandroid.data

import com.mivitec.historystoryandroid.data.model.Story

// Comparator for sorting by ID
class LoadAllStoriesSortedBy<T> : Comparator<T?> {
    /**
     * The casts throw on null or non-Story elements, despite the nullable type.
     */
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues((o1 as Story).id, (o2 as Story).id)
    }
}
