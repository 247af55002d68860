/*
 * Supplies the content shown inside a period card's AnimatedVisibility: a HistoricalPeriodCard
 * whose click handler is kept in the composer's remembered slot. The remember markers must enclose
 * both the read and the update of that slot. The trace start and end must pair around the whole
 * body.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavHostController

import com.mivitec.historystoryandroid.data.model.HistoricalPeriod

internal class HistoricalPeriodPageCardContent(
  private val period: HistoricalPeriod,
  private val navController: NavHostController,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
  public override fun invoke(
    `$this$AnimatedVisibility`: AnimatedVisibilityScope,
    `$composer`: Composer,
    `$changed`: Int,
  ) {
    sourceInformation(`$composer`, "C197@7805L134,195@7700L265:HistoricalPeriodPage.kt#by5erg")
    if (isTraceInProgress()) {
      traceEventStart(136512073, `$changed`, -1, "com.mivitec.historystoryandroid.ui.screens.HistoricalPeriodPage.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HistoricalPeriodPage.kt:195)")
    }
    sourceInformationMarkerStart(`$composer`, -1955879697, "CC(remember):HistoricalPeriodPage.kt#9igjgp")
    // The click handler is remembered per controller and period.
    val invalid = `$composer`.changedInstance(navController) or `$composer`.changed(period.ordinal)
    var onClick = `$composer`.rememberedValue()
    // A new HistoricalPeriodPageCardClick is built only on first composition, while the slot is
    // still Empty, or when the controller instance or the period's ordinal changes. Otherwise the
    // stored handler is reused, so the card receives the same callback across recompositions.
    if (invalid || onClick === Composer.Empty) {
      onClick = HistoricalPeriodPageCardClick(navController, period)
      `$composer`.updateRememberedValue(onClick)
    }
    @Suppress("UNCHECKED_CAST")
    val function = onClick as () -> Unit
    sourceInformationMarkerEnd(`$composer`)
    HistoricalPeriodCard(period, function, `$composer`, 0)
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
