package app.learn.videos

import android.animation.Animator
import android.widget.ImageButton
import app.views.hide

class HideButtonOnAnimationEnd(private val button: ImageButton) : Animator.AnimatorListener {
    /**
     * Only the end callback acts; start, repeat and cancel do nothing here.
     */
    override fun onAnimationEnd(p0: Animator) {
        button.hide()
    }

    override fun onAnimationCancel(p0: Animator) {}

    override fun onAnimationRepeat(p0: Animator) {}

    override fun onAnimationStart(p0: Animator) {}
}
