/*
 * Moves the word text vertically by each frame's animated value and then calls the screen's
 * applyDragProgress, whichever variant was given.
 */
package app.training.ui

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.synoza.R
import com.synoza.ui.training.TrainingScreen

class WordTranslateListener(
    private val screen: TrainingScreen,
    private val variant: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values; any other type makes this cast throw.
        val offset = animation.animatedValue as Float
        when (variant) {
            0 -> {
                (screen.view?.findViewById<View>(R.id.textWord) as TextView).translationY = offset
                screen.applyDragProgress()
            }
            else -> {
                (screen.view?.findViewById<View>(R.id.textWord) as TextView).translationY = offset
                screen.applyDragProgress()
            }
        }
    }
}
