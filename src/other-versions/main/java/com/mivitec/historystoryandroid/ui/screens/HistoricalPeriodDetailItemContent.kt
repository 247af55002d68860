/*
 * Draws one row of the period detail list: the story at the given index as a StoryCard with large
 * horizontal padding, followed by a medium-height spacer. The row body runs only when the scope or
 * index differs from the last composition or the caller's flags require a run. Otherwise the
 * composer skips to the end of the group and keeps the previous output.
 */
package com.mivitec.historystoryandroid.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

class HistoricalPeriodDetailItemContent(
  private val items: List<Story>,
  private val navController: NavHostController,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  public override fun invoke(
    `$this$items`: LazyItemScope,
    index: Int,
    `$composer`: Composer,
    `$changed`: Int,
  ) {
    sourceInformation(`$composer`, "CN(it)178@8834L22:LazyDsl.kt#428nma")
    // Mark the scope and index parameters as changed or unchanged.
    var `$dirty` = `$changed`
    // The composer is asked only when the caller left these bits unset; 4 records a changed scope
    // and 2 an unchanged one, and 32 or 16 do the same for the index.
    if ((`$changed` and 6) == 0) {
      `$dirty` = (if (`$composer`.changed(`$this$items`)) 4 else 2) or `$changed`
    }
    if ((`$changed` and 0x30) == 0) {
      `$dirty` = `$dirty` or (if (`$composer`.changed(index)) 32 else 16)
    }
    // Example: with changed at 0 and neither argument changed, dirty is 18, and 18 and 0x93 is 18,
    // not 146, so the row still runs.
    if (`$composer`.shouldExecute((`$dirty` and 0x93) != 146, `$dirty` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(802480018, `$dirty`, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
      }
      val story = items[index]
      // The replace group opened here must be closed by endReplaceGroup before tracing ends, so
      // that the card and spacer form one group.
      `$composer`.startReplaceGroup(1165473523)
      sourceInformation(`$composer`, "CN(story)*366@12267L245,371@12541L56:HistoricalPeriodDetailScreen.kt#by5erg")
      StoryCard(
        story,
        navController,
        Modifier.padding(horizontal = AppSpacing.large.dp),
        `$composer`,
        Story.`$stable`,
        0,
      )
      Spacer(Modifier.height(AppSpacing.medium.dp), `$composer`, 0)
      `$composer`.endReplaceGroup()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      `$composer`.skipToGroupEnd()
    }
  }
}
