/*
 * Turns a per-story content-type lambda into an index-based one by looking up the story at each
 * index.
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.Story

class HistoricalPeriodDetailItemContentType(
  private val contentType: Function1<Story, Any?>,
  private val items: List<Story>,
) : Function1<Int, Any?> {
  public override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
