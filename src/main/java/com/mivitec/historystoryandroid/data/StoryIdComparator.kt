package com.mivitec.historystoryandroid.data

import com.mivitec.historystoryandroid.data.model.Story

// Comparator for sorting by ID
class StoryIdComparator : Comparator<Story> {
    override fun compare(o1: Story, o2: Story): Int {
        return compareValues(o1.id, o2.id)
    }
}
