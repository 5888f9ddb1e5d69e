/*
 * animateOut cancels running animations before fading. animateAlpha does not; it only animates
 * toward alpha, over 300 ms unless given a duration.
 */
package animations

import android.view.View

private const val DURATION = 300L

/** Fades the view out (it stays in place, transparent) and runs [onEnd] when done. */
fun View.animateOut(duration: Long, onEnd: () -> Unit) {
    animate().cancel()
    animate().alpha(0f).setDuration(duration).withEndAction(onEnd)
}

fun View.animateAlpha(alpha: Float, duration: Long = DURATION) {
    animate().alpha(alpha).setDuration(duration)
}
