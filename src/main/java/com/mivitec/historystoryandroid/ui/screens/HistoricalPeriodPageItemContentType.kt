/*
 * Adapts a per-period content-type lambda to a grid index by passing the period at items[index] to
 * it on each call.
 */
package com.mivitec.historystoryandroid.ui.screens

import com.mivitec.historystoryandroid.data.model.HistoricalPeriod

class HistoricalPeriodPageItemContentType(
  private val contentType: Function1<HistoricalPeriod, Any?>,
  private val items: List<HistoricalPeriod>,
) : Function1<Int, Any?> {
  public override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
