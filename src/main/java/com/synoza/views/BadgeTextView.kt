/*
 * Shows a numeric badge that scales in, shakes when the count changes and scales out.
 * setBadgeCount picks the animation from the new count and the current visibility. animateScale
 * cancels any running animator and starts a new one from the current scale, so each call takes
 * over mid-way. An animated hide sets GONE only when the shrink ends without being cancelled,
 * through BadgeTextViewEndListener.
 */
package com.synoza.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.PathInterpolator
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import com.synoza.R

/**
 * Badge with scale animation.
 *
 * Shows the count; if it's more than 9, shows "9+" only.
 */
class BadgeTextView(context: Context, set: AttributeSet?) :
    AppCompatTextView(ContextThemeWrapper(context, R.style.AppTheme_TextBadge2), set, 0)
{
    /**
     * The last count passed in. The next call compares against it to detect a change.
     */
    var badgeCount = 0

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
            listener?.let { addListener(BadgeTextViewEndListener(it)) }
        }.apply { start() }
    }

    fun setBadgeCount(count: Int, animate: Boolean) {
        when {
            count > 0 -> { // show the badge
                // For example, 12 shows "9+" and 7 shows "7".
                text = if (count > 9) "9+" else count.toString()

                if (visibility != VISIBLE) {
                    visibility = VISIBLE

                    if (animate) {
                        animateScale(
                            interpolator = OvershootInterpolator(3f),
                            duration = 300L,
                            scales = floatArrayOf(1f),
                            listener = null
                        )
                    } else {
                        scaleX = 1f
                        scaleY = 1f
                    }
                } else if (badgeCount != count) {
                    val shakeInterpolator = PathInterpolator(.31F,.92F,.88F,.09F)
                    animateScale(
                        interpolator = shakeInterpolator,
                        duration = 1500L,
                        scales = floatArrayOf(1.5f, 1f),
                        listener = null
                    )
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
        // Updated on every call, including hides.
        badgeCount = count
    }
}
