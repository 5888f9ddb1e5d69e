/*
 * Drives a circular seek bar from a running animator: on each frame it blends the progress and
 * pointer color between two colors and sets the progress to the animated value.
 */
package app.caldebex

import android.animation.ValueAnimator
import com.google.android.material.animation.ArgbEvaluatorCompat
import me.tankery.lib.circularseekbar.CircularSeekBar

class CircleColorListener(
    evaluator: ArgbEvaluatorCompat,
    private val oldColor: Int,
    private val newColor: Int,
    private val circle: CircularSeekBar
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The animator must emit Float values; any other type throws ClassCastException here.
        val progress = animator.animatedValue as Float
        val fraction = animator.animatedFraction
        // The shared evaluator instance is used, not the one passed in
        val animatedValue = ArgbEvaluatorCompat.getInstance().evaluate(fraction, oldColor, newColor)
        circle.setCircleProgressColor(animatedValue)
        circle.setPointerColor(animatedValue)
        circle.setProgress(progress)
    }

}
