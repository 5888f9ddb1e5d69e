/*
 * View helpers built on the view property animator: fades in and out and a slide-up reveal. Also
 * the view's bounds, and tying an animator's life to a view's window.
 */
package views

import android.animation.Animator
import android.graphics.Rect
import android.view.View
import androidx.core.view.isVisible

private const val DURATION = 300L

/** Shows the view and fades it in from transparent (from its current alpha when already shown). */
fun View.fadeIn(duration: Long = DURATION) {
    animate().cancel()
    // Only a hidden view starts from transparent; one still fading out continues from its current
    // alpha.
    if (!isVisible) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate().alpha(1f).setDuration(duration)
}

/** Fades the view out, then hides it (GONE) and runs [onEnd]. */
fun View.fadeOut(duration: Long = DURATION, onEnd: () -> Unit = {}) {
    animate().cancel()
    animate().alpha(0f).setDuration(duration).withEndAction {
        visibility = View.GONE
        // Alpha goes back to 1 once the view is hidden, so showing the view later makes it opaque.
        alpha = 1f
        onEnd()
    }
}

/** Reveals a view that has been laid out: fades it in. */
fun View.showUp() = fadeIn()

/**
 * Reveals the view without waiting for its layout: it fades in while it slides up a little, from
 * wherever layout puts it.
 */
fun View.showWithoutLaidOutDangerously() {
    alpha = 0f
    // 16 dp in pixels, e.g. 32 px at density 2.
    translationY = resources.displayMetrics.density * 16
    visibility = View.VISIBLE
    animate().alpha(1f).translationY(0f).setDuration(DURATION)
}

/** The view's bounds in its parent. */
fun View.boundsRect(): Rect = Rect(left, top, right, bottom)

/** Starts the animator, and cancels it when [view] leaves the window. */
fun Animator.startAttachedTo(view: View) {
    val animator = this
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            // Removed on the first detach, so the animator is cancelled once and the listener does
            // not stay on the view.
            v.removeOnAttachStateChangeListener(this)
            animator.cancel()
        }
    })
    start()
}
