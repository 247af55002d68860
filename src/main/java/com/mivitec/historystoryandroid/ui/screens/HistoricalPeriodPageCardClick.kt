/*
 * Click callback for a period card: when invoked, it opens the period detail destination, with the
 * period's display name appended to that route as a path segment.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.navigation.NavHostController

import com.mivitec.historystoryandroid.data.model.HistoricalPeriod
import com.mivitec.historystoryandroid.ui.navigation.Screen

internal class HistoricalPeriodPageCardClick(
  private val navController: NavHostController,
  private val period: HistoricalPeriod,
) : Function0<Unit> {
  public override fun invoke() {
    navController.navigate(Screen.HistoricalPeriodDetail.route + "/" + period.displayName)
  }
}
