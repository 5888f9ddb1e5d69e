/*
 * Hides the button once an animation ends and ignores the other callbacks. On Android, a cancelled
 * animation also reports its end, so cancelling also hides the button.
 */
package app.learn.videos

import android.animation.Animator
import android.widget.ImageButton
import app.views.hide

class HideButtonOnAnimationEnd(private val button: ImageButton) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        button.hide()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
