/*
 * Runs the callback when an animation ends, unless it was cancelled first, since Android calls
 * onAnimationEnd after onAnimationCancel too.
 */
package com.synoza.views

import android.animation.Animator

class BadgeViewEndListener(private val listener: () -> Unit) : Animator.AnimatorListener {
    var cancelled = false

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) listener()
    }

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }
}
