/*
 * Writes each animated Float into a MediumRewardView: type 0 sets X and Y scale together, and
 * every other type sets Y-axis rotation.
 */
package app.ui.widgets

import android.animation.ValueAnimator

class ScaleRotateUpdater(val owner: MediumRewardView, val type: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                owner.scaleX = animation.animatedValue as Float
                owner.scaleY = animation.animatedValue as Float
            }
            else -> owner.rotationY = animation.animatedValue as Float
        }
    }
}
