/*
 * Calls the training screen's onDragReleased when an animation finishes normally, but not after a
 * cancel.
 */
package app.training.ui

import android.animation.Animator
import com.synoza.ui.training.TrainingScreen

class EndCallbackListener(private val screen: TrainingScreen) : Animator.AnimatorListener {
    /**
     * Set by onAnimationCancel, which Android calls before onAnimationEnd; it is never reset.
     */
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) {
            screen.onDragReleased()
        }
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
