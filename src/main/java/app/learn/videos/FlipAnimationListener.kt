/*
 * Drives a card flip animation frame by frame, resizing the words layout and rotating the card
 * around its X axis.
 */
package app.learn.videos

import android.animation.ValueAnimator
import app.views.setLayoutWidth

class FlipAnimationListener(private val owner: TabVideosFragment, private val flipped: Boolean) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedFraction
        // The cast needs an animator that produces Int values.
        owner.binding.layoutWords.setLayoutWidth(owner.binding.layoutWords.width, animation.animatedValue as Int)
        // With flipped true the rotation runs from 0 to 180 degrees; with flipped false it runs
        // from 180 back to 0.
        owner.binding.card.rotationX = (if (!flipped) 1.0f - fraction else fraction) * 180f
    }
}
