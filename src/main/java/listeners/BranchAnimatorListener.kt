/*
 * Forwards every frame of a branch animation to the holder, which updates the card's indicator and
 * percent text.
 */
package listeners

import android.animation.ValueAnimator
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.ui.branches.BranchesAdapter

/** Writes each frame of a branch percent animation into the card's indicator and text. */
class BranchAnimatorListener(
    private val holder: BranchesAdapter.BranchViewHolder,
    private val indicator: LinearProgressIndicator,
    private val text: TextView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must animate Float values, or this cast throws ClassCastException.
        holder.updatePercent(indicator, text, animation.animatedValue as Float)
    }
}
