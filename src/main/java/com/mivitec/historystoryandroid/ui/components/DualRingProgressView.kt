/*
 * Draws two concentric progress rings, with reading progress on the outer ring and mastered
 * progress on the inner ring. Each input value drives its own Animatable from a LaunchedEffect.
 * The Canvas reads the current animated values whenever it draws and turns them into arc sweeps,
 * so a new input appears as a moving arc rather than a jump. Both rings share one center, and the
 * inner radius is derived from the outer one.
 */
package com.mivitec.historystoryandroid.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOutElastic
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun DualRingProgressView(
    readProgress: Float,
    masteredProgress: Float,
    modifier: Modifier = Modifier,
    size: Dp = 120.dp,
    outerStrokeWidth: Dp = 8.dp,
    innerStrokeWidth: Dp = 6.dp,
    animate: Boolean = true
) {
    // Remembered across recompositions and starting at 0, so the first display sweeps up from an
    // empty ring.
    val animatedReadProgress = remember { Animatable(0f) }
    val animatedMasteredProgress = remember { Animatable(0f) }
    
    // Keyed only on the two progress values, so a change in either restarts the effect and cancels
    // any running animation. Changing only animate does not rerun it.
    LaunchedEffect(readProgress, masteredProgress) {
        // The two launched animations run concurrently. The outer one takes 1000 ms, and the inner
        // one waits 200 ms and then runs for 800 ms, so both end together.
        if (animate) {
            // 弹性动画效果（外环）
            launch {
                // EaseOutElastic overshoots, so the outer sweep can briefly pass its target before
                // settling.
                animatedReadProgress.animateTo(
                    targetValue = readProgress,
                    animationSpec = tween(
                        durationMillis = 1000,
                        easing = EaseOutElastic
                    )
                )
            }
            
            // 平滑动画（内环）
            launch {
                animatedMasteredProgress.animateTo(
                    targetValue = masteredProgress,
                    animationSpec = tween(
                        durationMillis = 800,
                        delayMillis = 200
                    )
                )
            }
        } else {
            // 直接设置值
            animatedReadProgress.snapTo(readProgress)
            animatedMasteredProgress.snapTo(masteredProgress)
        }
    }
    
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier.size(size)
        ) {
            // Here size is the Dp parameter, not the DrawScope size, converted with the scope's
            // density.
            val canvasSize = size.toPx()
            val center = Offset(canvasSize / 2, canvasSize / 2)
            // A stroke is centered on its radius, so subtracting the full width leaves a
            // half-width margin. At 120dp with an 8dp stroke, the radius is 52dp, the stroke spans
            // 48 to 56dp, and 4dp of space remains outside it.
            val outerRadius = (canvasSize / 2) - outerStrokeWidth.toPx()
            // With the defaults this gives 52 − 8 − 4 = 40dp, so the inner 6dp stroke spans 37 to
            // 43dp, leaving a 5dp gap to the outer ring.
            val innerRadius = outerRadius - outerStrokeWidth.toPx() - 4.dp.toPx()
            
            // 背景圆环
            drawCircle(
                color = Color.LightGray.copy(alpha = 0.3f),
                radius = outerRadius,
                center = center,
                style = Stroke(width = outerStrokeWidth.toPx())
            )
            
            drawCircle(
                color = Color.LightGray.copy(alpha = 0.2f),
                radius = innerRadius,
                center = center,
                style = Stroke(width = innerStrokeWidth.toPx())
            )
            
            // 阅读进度 (外环) - 绿色
            val readSweepAngle = 360f * animatedReadProgress.value
            val readGradient = Brush.linearGradient(
                colors = listOf(
                    Color(0xFF34C759),
                    Color(0xFF4CD964)
                )
            )
            
            // A start angle of −90° is 12 o'clock, and positive sweeps run clockwise. A progress
            // of 0.25 gives a 90° sweep that ends at 3 o'clock.
            drawArc(
                brush = readGradient,
                startAngle = -90f,
                sweepAngle = readSweepAngle,
                useCenter = false,
                topLeft = Offset(
                    center.x - outerRadius,
                    center.y - outerRadius
                ),
                size = Size(outerRadius * 2, outerRadius * 2),
                style = Stroke(
                    width = outerStrokeWidth.toPx(),
                    cap = StrokeCap.Round
                )
            )
            
            // 掌握进度 (内环) - 蓝色
            val masteredSweepAngle = 360f * animatedMasteredProgress.value
            val masteredGradient = Brush.linearGradient(
                colors = listOf(
                    Color(0xFF007AFF),
                    Color(0xFF5AC8FA)
                )
            )
            // Uses the same bounding square as the outer arc, built from innerRadius, so both arcs
            // stay centered together.
            drawArc(
                brush = masteredGradient,
                startAngle = -90f,
                sweepAngle = masteredSweepAngle,
                useCenter = false,
                topLeft = Offset(
                    center.x - innerRadius,
                    center.y - innerRadius
                ),
                size = Size(innerRadius * 2, innerRadius * 2),
                style = Stroke(
                    width = innerStrokeWidth.toPx(),
                    cap = StrokeCap.Round
                )
            )
        }
        
    }
}
