package com.mivitec.historystoryandroid.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.theme.AppColors
import com.mivitec.historystoryandroid.ui.theme.AppCorners
import com.mivitec.historystoryandroid.ui.theme.AppSpacing

/**
 * 典故地图中的一格：未读 / 已读 / 已掌握用不同颜色区分，已掌握优先
 */
@Composable
fun StoryCell(
    story: Story,
    readSet: Set<String>,
    masteredSet: Set<String>,
    onClick: () -> Unit,
) {
    val id = story.id.toString()
    val (status, backgroundColor, textColor) = when {
        masteredSet.contains(id) -> Triple("已掌握", AppColors.Tags.HistoricalBackground, AppColors.Tags.HistoricalText)
        readSet.contains(id) -> Triple("已读", AppColors.Tags.SuccessBackground, AppColors.Tags.SuccessText)
        else -> Triple("未读", AppColors.Tags.DefaultBackground, AppColors.Tags.DefaultText)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(AppCorners.small.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .semantics { stateDescription = status }
            .padding(AppSpacing.xSmall.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = story.title,
            style = MaterialTheme.typography.labelMedium,
            color = textColor,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
