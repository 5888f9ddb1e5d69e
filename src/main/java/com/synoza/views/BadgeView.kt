/*
 * Shows a plain dot badge. It scales in when a positive count arrives, and scales out and goes
 * GONE when the count drops to zero or below. animateScale cancels the running animator and starts
 * a new one from the current scale. After an animated hide, GONE is set by BadgeViewEndListener
 * only if the shrink was not cancelled.
 */
package com.synoza.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import com.synoza.R

/**
 * Badge with scale animation.
 */
class BadgeView(context: Context, set: AttributeSet?) :
    View(context, set, 0, R.style.AppTheme_Badge2)
{
    var animator: Animator? = null

    init {
        // In the layout editor the badge stays visible for preview.
        if (!isInEditMode) {
            visibility = GONE
        }
    }

    /** Animate scale with the specified properties. */
    private fun animateScale(
        interpolator: Interpolator,
        duration: Long, // millis
        scales: FloatArray,
        listener: (() -> Unit)?,
    ) {
        // The current scale is the first keyframe, so an interrupted animation continues from
        // where it stopped.
        val scaleXHolder = PropertyValuesHolder.ofFloat(SCALE_X, scaleX, *scales)
        val scaleYHolder = PropertyValuesHolder.ofFloat(SCALE_Y, scaleY, *scales)

        animator?.cancel() // stop current animation

        animator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder, scaleYHolder).apply {
            this.duration = duration
            this.interpolator = interpolator
            listener?.let { addListener(BadgeViewEndListener(it)) }
        }.apply { start() }
    }

    fun setBadgeCount(count: Int, animate: Boolean) {
        when {
            count > 0 -> { // show the badge
                // Any positive count only shows the dot; no number is drawn and a changed count
                // causes no animation. A running hide is replaced by the show.
                if (visibility != VISIBLE || animator?.isRunning == true) {
                    visibility = VISIBLE

                    if (animate) {
                        animateScale(
                            interpolator = OvershootInterpolator(3f),
                            duration = 300L,
                            scales = floatArrayOf(1f),
                            listener = null
                        )
                    } else {
                        // Cancelling marks any pending hide listener as cancelled, so it cannot
                        // set GONE after the badge is shown.
                        animator?.cancel()
                        scaleX = 1f
                        scaleY = 1f
                    }
                }
            }

            // Only a count of zero or less on a visible badge hides it. An already hidden badge is
            // left alone.
            visibility == VISIBLE -> { // hide the badge
                if (animate) {
                    animateScale(
                        interpolator = LinearInterpolator(),
                        duration = 300L,
                        scales = floatArrayOf(0f),
                        listener = { visibility = GONE }
                    )
                } else {
                    visibility = GONE
                }
            }
        }
    }
}
