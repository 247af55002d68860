/*
 * Draws one cell of the periods grid: the period at the given index, wrapped in AnimatedVisibility
 * inside the surrounding column scope, with HistoricalPeriodPageCardContent as its body. The scope
 * and index are checked against the last composition, and when nothing requires a run the composer
 * skips the cell's group. Each cell's replace group must be closed before tracing ends.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavHostController

import com.mivitec.historystoryandroid.data.model.HistoricalPeriod

class HistoricalPeriodPageItemContent(
  private val items: List<HistoricalPeriod>,
  private val columnScope: ColumnScope,
  private val navController: NavHostController,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
  public override fun invoke(
    `$this$items`: LazyGridItemScope,
    index: Int,
    `$composer`: Composer,
    `$changed`: Int,
  ) {
    sourceInformation(`$composer`, "CN(it)539@23988L22:LazyGridDsl.kt#7791vq")
    // Mark the scope and index parameters as changed or unchanged.
    var `$dirty` = `$changed`
    // Bits 0x6 hold the scope's state and bits 0x30 the index's state; the composer is consulted
    // only for bits the caller left at zero.
    if ((`$changed` and 6) == 0) {
      `$dirty` = `$changed` or (if (`$composer`.changed(`$this$items`)) 4 else 2)
    }
    if ((`$changed` and 0x30) == 0) {
      `$dirty` = `$dirty` or (if (`$composer`.changed(index)) 32 else 16)
    }
    if (`$composer`.shouldExecute((`$dirty` and 0x93) != 146, `$dirty` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1117249557, `$dirty`, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)")
      }
      val period = items[index]
      `$composer`.startReplaceGroup(44498808)
      sourceInformation(`$composer`, "CN(period)*194@7674L313,190@7465L522:HistoricalPeriodPage.kt#by5erg")
      // Visibility is passed as true; the enter animation fades in while scaling up from 90
      // percent size, and the exit spec fades and scales out.
      columnScope.AnimatedVisibility(
        true,
        null,
        fadeIn().plus(scaleIn(initialScale = 0.9f)),
        fadeOut().plus(scaleOut()),
        null,
        rememberComposableLambda(
          136512073,
          true,
          HistoricalPeriodPageCardContent(period, navController),
          `$composer`,
          54,
        ) as Function3<*, *, *, *>,
        `$composer`,
        1600560,
        18,
      )
      `$composer`.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      `$composer`.skipToGroupEnd()
    }
  }
}
