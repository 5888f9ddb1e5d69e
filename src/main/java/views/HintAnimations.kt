/*
 * Alpha animations for hint views.
 */
package views

import android.view.View

/** Animates the view's alpha to [alpha] in [duration] ms, then runs [onEnd]. */
fun View.fadeTo(alpha: Float, duration: Long, onEnd: () -> Unit = {}) {
    // Cancelling drops the earlier animation's end action, which runs only when an animation ends
    // normally.
    animate().cancel()
    animate().alpha(alpha).setDuration(duration).withEndAction(onEnd)
}

/** Shows a hint's view: it fades in, then [onEnd] runs (the hint's own movement). */
fun View.animateHint(onEnd: () -> Unit) {
    alpha = 0f
    visibility = View.VISIBLE
    fadeTo(1f, 300L, onEnd)
}
