/*
 * Expects an animator of colour ints, e.g. one using ArgbEvaluator. The value is cast to Int on
 * every frame, so a float animator throws ClassCastException.
 */
package app.animation

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import com.google.android.material.button.MaterialButton

/** Tints [button]'s background with each colour of an animated colour value. */
class TintUpdateListener(private val button: MaterialButton) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        button.backgroundTintList = ColorStateList.valueOf(animation.animatedValue as Int)
    }
}
