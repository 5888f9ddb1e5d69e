/*
 * Fires a confetti burst into a KonfettiView. Particles take sixteen color entries and ten shapes
 * (square, circle and eight drawables) and spray in every direction from a rectangle given in the
 * view's coordinates. The shown callers pass a zero-height rect along the top edge, so particles
 * start from a line across the screen width.
 */
package dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import com.synoza.R
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.ParticleSystem
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import app.util.getDrawableCompat

abstract class ConfettiBaseDialog(
    context: Context,
    lifecycle: Lifecycle,
    @LayoutRes layoutId: Int,
    cancelable: Boolean = true,
) : BaseDialog(context, lifecycle, layoutId, cancelable) {
    fun showConfetti(view: KonfettiView, viewZone: RectF) {
        val cupDrawable = context.getDrawableCompat(R.drawable.ic_cup)
        val synozaDrawable = context.getDrawableCompat(R.drawable.ic_synoza)

        val confettiParticleShapes = listOf(
            R.drawable.ic_konfetti_particle1,
            R.drawable.ic_konfetti_particle2,
            R.drawable.ic_konfetti_particle3,
            R.drawable.ic_konfetti_particle4,
            R.drawable.ic_konfetti_particle5,
            R.drawable.ic_konfetti_particle6
        ).map { Shape.DrawableShape(context.getDrawableCompat(it)) }.toTypedArray()

        // Each RGB integer becomes a zero-padded six-digit hex string, e.g. 0x448AFF gives
        // "#448AFF". parseColor reads #RRGGBB as fully opaque.
        val colors = listOf(
            0xFFD740,
            0x448AFF,
            0x18FFFF,
            0xFFAB40,
            0x7C4DFF,
            0x69F0AE,
            0x536DFE,
            0x40C4FF,
            0xB2FF59,
            0xEEFF41,
            0xFFAB40,
            0xFF4081,
            0xE040FB,
            0xFF5252,
            0x64FFDA,
            0xFFFF00,
        ).map { Color.parseColor("#${it.toString(16).padStart(6, '0').uppercase()}") }

        // Angles from 0 to 359 degrees cover every direction. Each particle lives 1000 ms and
        // fades out.
        ParticleSystem(view)
            .addColors(colors)
            .setDirection(0.0, 359.0)
            .setSpeed(1f, 5f)
            .setFadeOutEnabled(true)
            .setTimeToLive(1000L)
            .addShapes(
                Shape.Square,
                Shape.Circle,
                Shape.DrawableShape(synozaDrawable),
                Shape.DrawableShape(cupDrawable),
                *confettiParticleShapes,
            )
            .addSizes(Size(12))
            .setPosition(viewZone.left, viewZone.right, viewZone.top, viewZone.bottom)
            .streamFor(50, 0L)
    }
}
