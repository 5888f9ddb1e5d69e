package app.confetti2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable

interface ConfettiShape {
    /**
     * Draws inside the square from (0,0) to (size,size) on the canvas.
     */
    fun draw(canvas: Canvas, paint: Paint, size: Float)

    object RectShape : ConfettiShape {
        override fun draw(canvas: Canvas, paint: Paint, size: Float) =
            canvas.drawRect(0f, 0f, size, size, paint)
    }

    object OvalShape : ConfettiShape {
        /**
         * One RectF is reused by every call, so drawing allocates nothing.
         */
        private val bounds = RectF()
        override fun draw(canvas: Canvas, paint: Paint, size: Float) {
            bounds.set(0f, 0f, size, size)
            canvas.drawOval(bounds, paint)
        }
    }

    class DrawableShape(
        drawable: Drawable,
        private val tint: Boolean = true
    ) : ConfettiShape {
        /**
         * mutate() keeps filter and alpha changes from reaching drawables that share this state.
         */
        private val drawable: Drawable = drawable.mutate()
        private val aspectRatio = when {
            // -1 means no intrinsic size; with neither known, the drawable is drawn square.
            drawable.intrinsicHeight == -1 && drawable.intrinsicWidth == -1 -> 1F
            drawable.intrinsicHeight == -1 || drawable.intrinsicWidth == -1 -> 0f
            else -> drawable.intrinsicHeight / drawable.intrinsicWidth.toFloat()
        }

        override fun draw(canvas: Canvas, paint: Paint, size: Float) {
            // SRC_IN paints the drawable's shape in the paint color; untinted, only the paint
            // alpha applies.
            if (tint) drawable.setColorFilter(paint.color, PorterDuff.Mode.SRC_IN)
            else drawable.alpha = paint.alpha
            val h = (size * aspectRatio).toInt()
            // Centres vertically: size 40 and ratio 0.5 give bounds (0, 10, 40, 30).
            val dy = ((size - h) / 2f).toInt()
            drawable.setBounds(0, dy, size.toInt(), h + dy)
            drawable.draw(canvas)
        }
    }
}
