/*
 * Renders a story into a fixed-size share image on an off-screen bitmap, drawing from top to
 * bottom: a gradient background with a diamond pattern, the brand icon and label, a centered
 * title, pinyin and summary, a translucent white content box, the meaning text, and a two-column
 * info footer. A running currentY carries the vertical position from one section to the next. The
 * space needed below the content box is measured before the box is placed, so the box can only use
 * what remains. Body text is fitted by shrinking its font size step by step, then cut with an
 * ellipsis if it still overflows. Every text block goes through one StaticLayout builder, so
 * measuring and drawing break lines the same way.
 */
package com.mivitec.historystoryandroid.ui.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.compose.ui.graphics.toArgb
import com.mivitec.historystoryandroid.data.model.Story
import com.mivitec.historystoryandroid.ui.theme.AppColors

/**
 * Holds no state; each generate call creates its own bitmap, canvas and paints.
 */
object ShareImageGenerator {

    /**
     * Returns a new ARGB_8888 bitmap that the caller owns. The vertical offsets below are absolute
     * pixels, so a different width or height changes only the widths and the lowest point the box
     * can reach. brandIconBitmap is only read, and a null or recycled icon is replaced by a filled
     * rounded square.
     */
    fun generate(
        story: Story,
        width: Int = 750,
        height: Int = 1000,
        brandIconBitmap: Bitmap? = null
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // 背景渐变
        val bgPaint = Paint().apply {
            isAntiAlias = true
        }
        // Vertical gradient from y=0 to the bottom edge with stops at 0, 0.5 and 1; CLAMP repeats
        // the edge colors beyond that range.
        val gradient = LinearGradient(
            0f, 0f, 0f, height.toFloat(),
            intArrayOf(
                android.graphics.Color.parseColor("#F2F2F7"),
                android.graphics.Color.parseColor("#E1E8F8"),
                android.graphics.Color.parseColor("#D1E0F2")
            ),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
        bgPaint.shader = gradient
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), bgPaint)

        // 菱形样式
        drawDiamonds(canvas, width, height)

        // 顶部品牌区
        val brandSize = 50f
        val pageMargin = 30f
        // A 50px square inset by the 30px margin, covering 30..80 on both axes.
        val iconRect = RectF(
            pageMargin,
            pageMargin,
            pageMargin + brandSize,
            pageMargin + brandSize
        )
        if (brandIconBitmap != null && !brandIconBitmap.isRecycled) {
            // 使用品牌图标（带轻微圆角）
            val path = Path().apply {
                addRoundRect(iconRect, 6f, 6f, Path.Direction.CW)
            }
            // Separate X and Y factors stretch the icon to fill the square exactly, so its aspect
            // ratio is not kept. For example, a 100x200 icon scales by 0.5 and 0.25.
            val scaleX = iconRect.width() / brandIconBitmap.width.toFloat()
            val scaleY = iconRect.height() / brandIconBitmap.height.toFloat()
            val matrix = Matrix().apply {
                setScale(scaleX, scaleY)
                // postTranslate runs after the scale, so the offset is in canvas pixels rather
                // than icon pixels.
                postTranslate(iconRect.left, iconRect.top)
            }
            // save/restore limits the rounded clip to the icon, so nothing drawn later is clipped.
            canvas.save()
            canvas.clipPath(path)
            canvas.drawBitmap(brandIconBitmap, matrix, null)
            canvas.restore()
        } else {
            // 兜底用主题色圆角
            val brandIconPaint = Paint().apply {
                color = AppColors.Primary.toArgb()
                isAntiAlias = true
            }
            drawRoundedRect(canvas, iconRect, 6f, brandIconPaint)
        }

        val brandTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.parseColor("#4C4C4C")
            textSize = 20f
            textAlign = Paint.Align.CENTER
        }
        val brandTextBounds = Rect()
        brandTextPaint.getTextBounds("典故大全", 0, "典故大全".length, brandTextBounds)
        // bounds.top is negative (the ascent above the baseline), so subtracting it places the top
        // of the glyphs 8px below the icon. Align.CENTER at centerX centers the label under the
        // icon.
        canvas.drawText(
            "典故大全",
            iconRect.centerX(),
            iconRect.bottom + 8f - brandTextBounds.top,
            brandTextPaint
        )

        // 标题
        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.parseColor("#334C7F")
            textSize = 48f
            isFakeBoldText = true
        }
        val pinyinPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.parseColor("#667FB3")
            textSize = 24f
        }
        val summaryPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.parseColor("#4C6699")
            textSize = 24f
        }
        // 690 at the default width of 750.
        val contentWidth = (width - pageMargin * 2).toInt()
        // The y passed to drawText is the top of the layout, not a baseline. The title starts at
        // 50, and the next block starts at 120.
        var currentY = 50f
        drawText(canvas, story.title, titlePaint, pageMargin, currentY, contentWidth, maxLines = 1, alignment = Layout.Alignment.ALIGN_CENTER)
        currentY += 70f

        if (story.pinyin.isNotBlank()) {
            drawText(canvas, story.pinyin, pinyinPaint, pageMargin, currentY, contentWidth, maxLines = 1, alignment = Layout.Alignment.ALIGN_CENTER)
            currentY += 45f
        }

        if (story.summary.isNotBlank()) {
            drawText(
                canvas,
                story.summary,
                summaryPaint,
                pageMargin,
                currentY,
                contentWidth,
                maxLines = 4,
                alignment = Layout.Alignment.ALIGN_CENTER,
                lineSpacingAdd = 6f
            )
            // The summary is laid out again with the same settings used for drawing, so currentY
            // advances by the height actually drawn, including the 4-line ellipsis cap.
            val summaryLayout = buildLayout(
                text = story.summary,
                paint = summaryPaint,
                maxWidth = contentWidth,
                maxLines = 4,
                alignment = Layout.Alignment.ALIGN_CENTER,
                lineSpacingAdd = 6f
            )
            currentY += summaryLayout.height + 20f
        }

        // 内容区
        val boxX = pageMargin
        val boxWidth = contentWidth.toFloat()
        currentY += 10f

        // 为内容区下方的寓意预留高度
        val meaningMeasurePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 18f
        }
        val meaningText = if (story.meaning.isNotBlank()) "💡 ${story.meaning}" else ""
        // Reserved before the box is placed. It uses the same size, width, line cap and spacing as
        // the drawing at the meaning card, so the reserved height matches what is drawn there,
        // including the emoji prefix.
        val meaningHeight = if (meaningText.isNotBlank()) {
            val layout = buildLayout(meaningText, meaningMeasurePaint, contentWidth, maxLines = 3, alignment = Layout.Alignment.ALIGN_CENTER, lineSpacingAdd = 5f)
            layout.height + 16f
        } else {
            0f
        }

        val shareHintHeight = 80f
        val contentBottomMargin = 30f

        // With no meaning: 0 + 20 + 80 + 30 = 130, so at height 1000 the box may reach y=870. The
        // 80px matches the two 40px footer rows.
        val reservedBottom = meaningHeight + 20f + shareHintHeight + contentBottomMargin
        val boxTop = currentY
        val boxBottomLimit = height - reservedBottom
        val boxTotalHeight = boxBottomLimit - boxTop

        // 白色内容区
        val boxPaint = Paint().apply {
            isAntiAlias = true
            color = android.graphics.Color.argb(229, 255, 255, 255)
        }
        val contentTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.parseColor("#333333")
            textSize = 24f
        }
        val boxPadding = 15f
        // 660 at the default width: 750 minus two 30px margins and two 15px paddings.
        val contentMaxWidth = (width - pageMargin - pageMargin - boxPadding * 2).toInt()
        val contentMaxHeight = (boxTotalHeight - boxPadding * 2).toInt()
        val minFontSize = 18f
        val maxFontSize = 28f

        // 自动缩放正文大小
        val formattedContent = formatShareContent(story.content)
        // Picks the largest whole size from 28 down to 18 at which the full text fits inside the
        // box's inner height.
        val optimalTextSize = chooseOptimalTextSize(
            text = formattedContent,
            paint = contentTextPaint,
            maxWidth = contentMaxWidth,
            maxHeight = contentMaxHeight,
            minSize = minFontSize,
            maxSize = maxFontSize,
            lineSpacingAdd = 6f
        )
        // Sets the chosen size explicitly instead of relying on the size the chooser's loop left
        // on the paint.
        contentTextPaint.textSize = optimalTextSize

        // 计算实际高度并必要时裁剪
        var contentLayout = buildLayout(
            text = formattedContent,
            paint = contentTextPaint,
            maxWidth = contentMaxWidth,
            maxLines = Int.MAX_VALUE,
            lineSpacingAdd = 6f
        )
        // When the text is short, the box shrinks to fit it, and finalBoxHeight takes the smaller
        // of the fitted and available heights.
        val fittedBoxHeight = boxPadding * 2 + contentLayout.height
        val finalBoxHeight = minOf(boxTotalHeight, fittedBoxHeight)

        // Reached only when the text overflows even at the minimum 18px size.
        if (fittedBoxHeight > boxTotalHeight) {
            val fitText = truncateToFitHeight(
                text = formattedContent,
                paint = contentTextPaint,
                maxWidth = contentMaxWidth,
                maxHeight = (finalBoxHeight - boxPadding * 2).toInt(),
                lineSpacingAdd = 6f
            )
            // Rebuilt so the drawn layout holds the cut text with its trailing ellipsis.
            contentLayout = buildLayout(
                text = fitText,
                paint = contentTextPaint,
                maxWidth = contentMaxWidth,
                maxLines = Int.MAX_VALUE,
                lineSpacingAdd = 6f
            )
        }

        val boxRect = RectF(
            boxX,
            boxTop,
            boxX + boxWidth,
            boxTop + finalBoxHeight
        )
        drawRoundedRect(canvas, boxRect, 12f, boxPaint)

        // Translating the canvas puts the layout's origin at the padded inner corner of the box.
        // restore undoes the translation.
        val textOffsetX = boxRect.left + boxPadding
        val textOffsetY = boxRect.top + boxPadding
        canvas.save()
        canvas.translate(textOffsetX, textOffsetY)
        contentLayout.draw(canvas)
        canvas.restore()

        // 寓意卡片
        currentY = boxRect.bottom + 20f
        if (story.meaning.isNotBlank()) {
            val meaningPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = android.graphics.Color.parseColor("#7F4CB3")
                textSize = 18f
            }
            drawText(canvas, meaningText, meaningPaint, pageMargin, currentY, contentWidth, maxLines = 3, alignment = Layout.Alignment.ALIGN_CENTER, lineSpacingAdd = 5f)
            currentY += buildLayout(meaningText, meaningPaint, contentWidth, maxLines = 3, alignment = Layout.Alignment.ALIGN_CENTER, lineSpacingAdd = 5f).height + 16f
        }

        // 底部信息行
        val colWidth = (contentWidth - 15f) / 2f
        val col1X = pageMargin
        val col2X = pageMargin + colWidth + 15f
        var infoY = currentY
        val lineHeight = 40f
        val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.parseColor("#7F7F7F")
            textSize = 16f
        }
        val valuePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.parseColor("#4C4C4C")
            textSize = 15f
        }

        infoY = drawInfoRow(canvas, "历史时期", story.historicalPeriod ?: "未知", col1X, infoY, colWidth, labelPaint, valuePaint, lineHeight)
        infoY = drawInfoRow(canvas, "核心主题", story.coreThemes?.joinToString("、") ?: "无", col1X, infoY, colWidth, labelPaint, valuePaint, lineHeight)

        // Resetting to currentY makes the right column start level with the left one. Each column
        // draws two rows.
        infoY = currentY
        infoY = drawInfoRow(canvas, "相关典故", if (story.relatedStories.isNotEmpty()) story.relatedStories.joinToString("、") else "无", col2X, infoY, colWidth, labelPaint, valuePaint, lineHeight)
        infoY = drawInfoRow(canvas, "相关人物", story.relatedCharacters?.joinToString("、") { it.name } ?: "无", col2X, infoY, colWidth, labelPaint, valuePaint, lineHeight)

        return bitmap
    }

    /**
     * Covers the bitmap with a 60px grid of 30x30 outlined squares, each rotated 45° about its own
     * center. At 750x1000 that is 13 columns by 17 rows. Alpha 76 of 255 makes the outlines faint.
     */
    private fun drawDiamonds(canvas: Canvas, width: Int, height: Int) {
        val diamondPaint = Paint().apply {
            color = android.graphics.Color.WHITE
            alpha = 76
            style = Paint.Style.STROKE
            strokeWidth = 2f
            isAntiAlias = true
        }
        val size = 30f
        val step = 60f
        var row = 0f
        while (row < height) {
            var col = 0f
            while (col < width) {
                val rect = RectF(col, row, col + size, row + size)
                // concat runs inside save/restore, so each rotation applies to one square only and
                // does not build up across the loop.
                val matrix = Matrix().apply { setRotate(45f, rect.centerX(), rect.centerY()) }
                canvas.save()
                canvas.concat(matrix)
                canvas.drawRect(rect, diamondPaint)
                canvas.restore()
                col += step
            }
            row += step
        }
    }

    private fun drawRoundedRect(canvas: Canvas, rect: RectF, radius: Float, paint: Paint) {
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    /**
     * Draws the label and then the value on one baseline at y + lineHeight/2 + 6, which is y+26
     * for a 40px row. The value is cut with an ellipsis to fit the column width minus the label
     * and a 10px gap. Returns the y of the next row.
     */
    private fun drawInfoRow(
        canvas: Canvas,
        label: String,
        value: String,
        x: Float,
        y: Float,
        width: Float,
        labelPaint: TextPaint,
        valuePaint: TextPaint,
        lineHeight: Float
    ): Float {
        val baselineY = y + lineHeight / 2 + 6f
        canvas.drawText(label, x, baselineY, labelPaint)
        val labelWidth = labelPaint.measureText(label) + 10f
        val displayValue = truncateSingleLine(value, valuePaint, width - labelWidth)
        canvas.drawText(displayValue, x + labelWidth, baselineY, valuePaint)
        return y + lineHeight
    }

    /**
     * Translates the canvas so the layout's top-left corner lands at (x, y), then restores it.
     */
    private fun drawText(
        canvas: Canvas,
        text: String,
        paint: TextPaint,
        x: Float,
        y: Float,
        maxWidth: Int,
        maxLines: Int = Int.MAX_VALUE,
        alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
        lineSpacingAdd: Float = 0f
    ) {
        val layout = buildLayout(
            text = text,
            paint = paint,
            maxWidth = maxWidth,
            maxLines = maxLines,
            alignment = alignment,
            lineSpacingAdd = lineSpacingAdd
        )
        canvas.save()
        canvas.translate(x, y)
        layout.draw(canvas)
        canvas.restore()
    }

    /**
     * Padding is turned off, so the height is only the line metrics plus the added spacing.
     * Int.MAX_VALUE means no limit. Any other value caps the line count and ends the last line
     * with an ellipsis.
     */
    private fun buildLayout(
        text: String,
        paint: TextPaint,
        maxWidth: Int,
        maxLines: Int,
        alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
        lineSpacingAdd: Float = 0f,
        lineSpacingMult: Float = 1f
    ): StaticLayout {
        val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, maxWidth)
            .setAlignment(alignment)
            .setIncludePad(false)
            .setLineSpacing(lineSpacingAdd, lineSpacingMult)
        if (maxLines != Int.MAX_VALUE) {
            builder.setMaxLines(maxLines)
            builder.setEllipsize(TextUtils.TruncateAt.END)
        }
        return builder.build()
    }

    /**
     * Tries sizes downward in 1px steps, which is at most 11 layouts for 28..18, and returns the
     * first size whose height fits. It changes paint.textSize as it goes. If no size fits, it
     * returns minSize, which is also the last size it tried.
     */
    private fun chooseOptimalTextSize(
        text: String,
        paint: TextPaint,
        maxWidth: Int,
        maxHeight: Int,
        minSize: Float,
        maxSize: Float,
        lineSpacingAdd: Float
    ): Float {
        var size = maxSize
        while (size >= minSize) {
            paint.textSize = size
            val layout = buildLayout(
                text = text,
                paint = paint,
                maxWidth = maxWidth,
                maxLines = Int.MAX_VALUE,
                alignment = Layout.Alignment.ALIGN_NORMAL,
                lineSpacingAdd = lineSpacingAdd
            )
            if (layout.height <= maxHeight) return size
            size -= 1f
        }
        return minSize
    }

    /**
     * Binary search over the prefix length. Any prefix shorter than the text is measured with the
     * ellipsis added, so the check counts the ellipsis. It relies on layout height never
     * decreasing as the prefix grows. For a 100-character text the search tries 50 first, then 75
     * if 50 fits or 24 if it doesn't.
     */
    private fun truncateToFitHeight(
        text: String,
        paint: TextPaint,
        maxWidth: Int,
        maxHeight: Int,
        lineSpacingAdd: Float
    ): String {
        val ellipsis = "…"
        var low = 0
        var high = text.length
        var answer = text.length
        while (low <= high) {
            val mid = (low + high) / 2
            val candidate = text.take(mid).let { if (mid < text.length) "$it$ellipsis" else it }
            val layout = buildLayout(
                text = candidate,
                paint = paint,
                maxWidth = maxWidth,
                maxLines = Int.MAX_VALUE,
                alignment = Layout.Alignment.ALIGN_NORMAL,
                lineSpacingAdd = lineSpacingAdd
            )
            if (layout.height <= maxHeight) {
                answer = mid
                low = mid + 1
            } else {
                high = mid - 1
            }
        }
        // The ellipsis is added only when part of the text was dropped.
        return text.take(answer) + if (answer < text.length) ellipsis else ""
    }

    /**
     * Returns the text unchanged when it fits. Otherwise it binary-searches for the longest prefix
     * that fits along with "…". If even one character does not fit, best stays 0 and only "…" is
     * returned.
     */
    private fun truncateSingleLine(text: String, paint: TextPaint, maxWidth: Float): String {
        if (paint.measureText(text) <= maxWidth) return text
        var end = text.length
        var start = 0
        var best = 0
        while (start <= end) {
            val mid = (start + end) / 2
            val candidate = text.take(mid) + "…"
            if (paint.measureText(candidate) <= maxWidth) {
                best = mid
                start = mid + 1
            } else {
                end = mid - 1
            }
        }
        return text.take(best) + "…"
    }

    /**
     * 分享内容格式化：
     * - 保留原文换行
     * - 每段首行统一缩进（默认两个全角空格）
     * - 去掉空行，避免多余排版
     */
    private fun formatShareContent(raw: String, firstLineIndent: String = "　　"): String {
        val normalized = raw
            .replace("\r\n", "\n")
            .replace("\r", "\n")
            .replace("\t", "  ")
        // Trailing whitespace is trimmed and blank lines are dropped, so text that is empty or
        // only whitespace returns "".
        val lines = normalized.split("\n")
            .map { it.trimEnd() }
            .filter { it.isNotBlank() }
        if (lines.isEmpty()) return ""
        return lines.joinToString(separator = "\n") { line ->
            val trimmed = line.replaceFirst(Regex("^[\\s\\u3000]+"), "")
            firstLineIndent + trimmed
        }
    }
}
