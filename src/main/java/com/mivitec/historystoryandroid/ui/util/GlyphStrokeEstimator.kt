package com.mivitec.historystoryandroid.ui.util

import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Typeface
import java.util.concurrent.ConcurrentHashMap

object GlyphStrokeEstimator {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f
        textSize = 200f
        typeface = Typeface.DEFAULT
    }

    private val scratchPath = Path()
    private val cache = ConcurrentHashMap<Char, Int>()

    fun estimate(c: Char): Int {
        // Digits and letters other than hanzi (which isLetter also accepts) return here before the
        // cache lookup, so they are never measured or cached.
        if (c.isDigit()) return 1
        if (c.isLetter() && !Character.isIdeographic(c.code)) return 2

        cache[c]?.let { return it }

        scratchPath.reset()
        paint.getTextPath(c.toString(), 0, 1, 0f, 0f, scratchPath)

        val measure = PathMeasure(scratchPath, false)
        var contourCount = 0
        var length = 0f
        // do-while counts the first contour before nextContour() advances; contours of zero length
        // are not counted.
        do {
            val contourLength = measure.length
            if (contourLength > 0f) {
                length += contourLength
                contourCount++
            }
        } while (measure.nextContour())

        // No outline of positive length was found. CJK ideographs then get 5..16 from their code
        // point, other letters 2 and any other character 3.
        if (contourCount == 0) {
            val block = Character.UnicodeBlock.of(c)
            val fallback = when (block) {
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
                Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B -> 5 + c.code % 12
                else -> when {
                    c.isDigit() -> 1
                    c.isLetter() -> 2
                    else -> 3
                }
            }
            cache[c] = fallback
            return fallback
        }

        // Three per contour plus one per 80 units of outline, e.g. 2 contours totalling 400: 6 + 5
        // = 11, kept within 4..20.
        val estimate = contourCount * 3 + (length / 80f).toInt()
        val clamped = estimate.coerceIn(4, 20)
        cache[c] = clamped
        return clamped
    }
}
