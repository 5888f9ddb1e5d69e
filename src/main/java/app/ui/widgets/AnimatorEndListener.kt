/*
 * Wraps a no-argument function as an Animator listener that runs it only from onAnimationEnd;
 * start, repeat and cancel callbacks do nothing.
 */
package app.ui.widgets

import android.animation.Animator

class AnimatorEndListener(private val onEnd: Function0<Unit>) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) = onEnd()
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
