/*
 * Slides the hand-finger image up over one second at a linear pace, handing per-frame updates to
 * HandFingerFadeListener and the finish to HintEndListener.
 */
package app.training.ui

import android.animation.ObjectAnimator
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator
import views.boundsRect
import views.startAttachedTo as startBoundTo
import com.synoza.R
import com.synoza.ui.training.TrainingScreen
import com.synoza.utils.extensions.isStateAtLeastCreated

class HandHintAnimationStarter(private val screen: TrainingScreen) : () -> Unit {
    override fun invoke() {
        // Does nothing unless isStateAtLeastCreated holds.
        if (screen.isStateAtLeastCreated()) {
            val bottom = screen.imageOkBackgroundRect.bottom
            val rightMargin = bottom - screen.textOkRect.top
            // startY reduces to textOkRect.top: with bottom 900 and text top 820, rightMargin is
            // 80 and startY 820.
            val startY = bottom - rightMargin
            val fingerY = RectF(
                screen.view?.findViewById<View>(R.id.imageHandFinger)!!.boundsRect(),
            ).top - startY
            // One target value animates from the current translationY to -fingerY; a finger top of
            // 1000 yields -180.
            val animator = ObjectAnimator.ofFloat(
                screen.view?.findViewById<View>(R.id.imageHandFinger),
                View.TRANSLATION_Y,
                -fingerY,
            )
            animator.duration = 1000
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener(HandFingerFadeListener(screen, startY, rightMargin))
            animator.addListener(HintEndListener(screen))
            animator.startBoundTo(
                screen.view?.findViewById<View>(R.id.imageHandFinger)!!,
            )
        }
    }
}
