/*
 * Subclasses turn a view's bounds into a corner radius, either as a fixed pixel value or as a
 * share of the shorter side.
 */
package transformations

import android.graphics.RectF
import kotlin.math.min

/** A GlideImageView's rounded corners, as a radius in the view's pixels for a view of [rect]'s size. */
abstract class ImageTransformation {
    abstract fun cornerRadius(rect: RectF): Float
}

class PixelTransformation(private val px: Int) : ImageTransformation() {
    /**
     * The rect is ignored, so the radius is the same at every size.
     */
    override fun cornerRadius(rect: RectF) = px.toFloat()

    override fun toString() = "PixelTransformation($px)"
}

/** A radius of [fraction] of the shorter side: 0.5 gives a circle. */
class FractionTransformation(private val fraction: Float) : ImageTransformation() {
    /**
     * Example: a 200 × 100 view with fraction 0.25 gets a radius of 25.
     */
    override fun cornerRadius(rect: RectF) = min(rect.width(), rect.height()) * fraction

    override fun toString() = "FractionTransformation($fraction)"
}
