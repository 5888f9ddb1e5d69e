/*
 * When the hint animation ends normally, records the swipe hint as shown, clears the pending flag,
 * hides the finger and returns control to the screen.
 */
package app.training.ui

import android.animation.Animator
import android.view.View
import com.synoza.R
import com.synoza.tinytarget.TinyTargets.TinyTargetScreen
import com.synoza.ui.training.TrainingScreen

class HintEndListener(private val screen: TrainingScreen) : Animator.AnimatorListener {
    /**
     * A cancel comes before onAnimationEnd, so a cancelled hint is not recorded as shown.
     */
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) {
            TinyTargetScreen.TRAINING_SWIPE_HINT.setShown(true)
            screen.swipeHintPending = false
            screen.view?.findViewById<View>(R.id.imageHandFinger)!!.visibility = View.GONE
            screen.onHintFinished()
            screen.startIdleAnimation()
        }
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
