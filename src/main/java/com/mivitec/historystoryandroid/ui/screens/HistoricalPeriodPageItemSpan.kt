/*
 * Lets a per-period span rule serve a lazy grid that asks by index: the span scope passes through
 * unchanged, and the index is swapped for items[index], so an out-of-range index fails in the list
 * lookup.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.mivitec.historystoryandroid.data.model.HistoricalPeriod

class HistoricalPeriodPageItemSpan(
  private val span: Function2<LazyGridItemSpanScope, HistoricalPeriod, GridItemSpan>,
  private val items: List<HistoricalPeriod>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  public override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
