package app.ui.base

import android.animation.Animator
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import kotlin.math.hypot
import views.fadeIn

abstract class RevealFragment<T>(layoutRes: Int) : LearnBaseFragment<T>(layoutRes) {

    val revealDuration: Long = 300

    fun playCircularReveal(layoutContainer: View, doOnEnd: () -> Unit) {

        // The fade runs alongside the reveal with the same duration.
        layoutContainer.fadeIn(revealDuration)

        // Get the center for the clipping circle
        val cx = layoutContainer.width / 2
        // Integer halves, so a 1081-pixel width gives cx 540.
        val cy = layoutContainer.height / 2

        // Get the final radius for the clipping circle
        val finalRadius = hypot(cx.toFloat(), cy.toFloat())

        // Create the animator for this view (the start radius is a tenth of the final one)
        val anim = ViewAnimationUtils.createCircularReveal(layoutContainer, cx, cy, finalRadius / 10f, finalRadius)
        // Half the diagonal reaches the corners: 1080x1920 gives cx 540, cy 960 and a radius of
        // about 1101. An unlaid-out container has size 0, so the radius is 0.
        anim.interpolator = AccelerateInterpolator()
        anim.duration = revealDuration
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            // Android also calls onAnimationEnd after a cancel, so doOnEnd runs then too.
            override fun onAnimationEnd(animator: Animator) {
                doOnEnd()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        anim.start()
    }

}
