/*
 * View animation helpers: a 200 ms fade-and-shrink exit, and a reset of every transform.
 */
package launcher

import android.view.View

private const val DURATION = 200L

/** Fades and shrinks the view away, then runs [onEnd] with the view shown again where it was. */
fun View.animate(onEnd: () -> Unit) {
    // The end action restores alpha and scale before onEnd runs, so the view is fully visible
    // again when onEnd runs.
    animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(DURATION).withEndAction {
        alpha = 1f
        scaleX = 1f
        scaleY = 1f
        onEnd()
    }
}

/** Puts the view's alpha, scale and translation back. */
fun View.reset() {
    // Cancelling first stops an exit animation still running, and that animation's end action, and
    // its onEnd with it, then never runs.
    animate().cancel()
    alpha = 1f
    scaleX = 1f
    scaleY = 1f
    translationX = 0f
    translationY = 0f
}
