/*
 * Both functions cancel any running animation first, so a hide begun during a show starts from the
 * current alpha and scale. After hiding, full alpha and size are restored for the next show.
 */
package animation

import android.view.View

private const val DURATION = 250L

/** Shows the view growing from 90 % size while it fades in. */
fun View.showAnimated() {
    animate().cancel()
    alpha = 0f
    scaleX = 0.9f
    scaleY = 0.9f
    visibility = View.VISIBLE
    animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(DURATION)
}

/** Fades the view out while it shrinks to 90 %, then hides it (GONE) and runs [onEnd]. */
fun View.hideAnimated(onEnd: () -> Unit = {}) {
    animate().cancel()
    animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(DURATION).withEndAction {
        visibility = View.GONE
        alpha = 1f
        scaleX = 1f
        scaleY = 1f
        onEnd()
    }
}
