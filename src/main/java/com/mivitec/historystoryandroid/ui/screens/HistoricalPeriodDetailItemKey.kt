/*
 * Adapts a per-story key lambda to an index, so each position's key comes from the story at
 * items[index].
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.Story

class HistoricalPeriodDetailItemKey(
  private val key: Function1<Story, Any>,
  private val items: List<Story>,
) : Function1<Int, Any> {
  public override fun invoke(index: Int): Any = key.invoke(items[index])
}
