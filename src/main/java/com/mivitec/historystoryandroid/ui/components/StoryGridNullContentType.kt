package com.mivitec.historystoryandroid.ui.components

import com.mivitec.historystoryandroid.data.model.Story

// Default content type: every story shares the null type.
object StoryGridNullContentType : (Story) -> Any? {
    /**
     * Null for every story puts all cells in one reuse pool.
     */
    override fun invoke(story: Story): Any? = null
}
