/*
 * Draws a full-size dim with one rounded hole: the view rectangle and the hole go into a single
 * even-odd path, so the area inside both is left unpainted.
 */
package com.synoza.tinytarget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.synoza.R

/** The dim of a tutorial over the screen, with a clear hole over the views a step is about. */
class TinyTargetView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val clearRect = RectF()
    /**
     * With EVEN_ODD, the hole, covered twice, counts as outside the path.
     */
    private val path = Path().apply { fillType = Path.FillType.EVEN_ODD }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dialog_background)
    }

    /** The hole, in this view's coordinates; an empty rect draws none. */
    fun setClearRect(rect: RectF) {
        clearRect.set(rect)
        // Redraws so the new hole shows.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Rebuilt every draw, so the dim follows the view's current size.
        path.reset()
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        if (!clearRect.isEmpty) path.addRoundRect(clearRect, HOLE_RADIUS, HOLE_RADIUS, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    private companion object {
        /**
         * Corner radius in pixels.
         */
        const val HOLE_RADIUS = 16f
    }
}
