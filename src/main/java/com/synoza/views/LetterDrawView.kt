/*
 * Draws a tracing exercise's letter image at the view's full width, with a height that follows the
 * letter's aspect ratio. setLetter stores the letter and drops the cached bitmap. onMeasure and
 * getDrawableBitmap both size through heightFor, so the measured height and the drawn bitmap
 * always agree.
 */
package com.synoza.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.arabic.ArabicLetter
import kotlin.math.roundToInt

/**
 * Shows the letter of a tracing exercise at the view's width and the letter's aspect ratio
 * (width / height; the image's own when the letter has none).
 */
class LetterDrawView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var letter: ArabicLetter? = null
    /**
     * Cached scaled copy of the letter image, reused while the view width stays the same.
     */
    private var scaled: Bitmap? = null

    fun setLetter(letter: ArabicLetter) {
        this.letter = letter
        // Dropping the cache makes the next draw scale the new image, and requestLayout is needed
        // because the height depends on the new letter's ratio.
        scaled = null
        requestLayout()
        invalidate()
    }

    /**
     * The letter image as drawn: scaled to this view's width and the letter's ratio. Null until
     * a letter with an image is set and the view has a width.
     */
    fun getDrawableBitmap(): Bitmap? {
        val image = letter?.image ?: return null
        if (width == 0) return null
        // Only a change of width rescales; for example, width 300 with ratio 0.75 gives a 300 by
        // 400 bitmap.
        if (scaled?.width != width) scaled = Bitmap.createScaledBitmap(image, width, heightFor(width), true)
        return scaled
    }

    private fun heightFor(width: Int): Int {
        val letter = letter ?: return 0
        val image = letter.image ?: return 0
        // A ratio of zero or below falls back to the image's width over height; a 200 by 100 image
        // gives 2, so width 300 becomes height 150.
        val ratio = letter.aspectRatio.takeIf { it > 0 } ?: (image.width.toFloat() / image.height)
        return (width / ratio).roundToInt().coerceAtLeast(1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored: the height always follows the width, and is 0 while there is
        // no letter or image.
        setMeasuredDimension(width, heightFor(width))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        getDrawableBitmap()?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }
}
