/*
 * Maps a grid index to a key by handing the period stored at that index to the wrapped key lambda.
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.HistoricalPeriod

class HistoricalPeriodPageItemKey(
  private val key: Function1<HistoricalPeriod, Any>,
  private val items: List<HistoricalPeriod>,
) : Function1<Int, Any> {
  public override fun invoke(index: Int): Any = key.invoke(items[index])
}
