/*
 * Centered vertical LinearLayout with its own background, whose createAnimation builds a show or
 * hide effect. Both animators in that set feed ScaleRotateUpdater: one scales between 0.7 and 1,
 * the other turns the view around the Y axis between 90 and 0 degrees.
 */
package app.ui.widgets

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.synoza.BuildConfig
import com.synoza.R

class MediumRewardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_medium_reward, this)
        gravity = Gravity.CENTER
        orientation = VERTICAL
        setBackgroundResource(R.drawable.background_medium_reward)
    }

    /**
     * Returns an unstarted set; show grows from 0.7 to full size while turning to face the viewer,
     * and hide does the reverse.
     */
    fun createAnimation(show: Boolean) = AnimatorSet().apply {
        playTogether(
            ValueAnimator
                .ofFloat(*if (show) floatArrayOf(0.7f, 1f) else floatArrayOf(1f, 0.7f))
                .apply { addUpdateListener(ScaleRotateUpdater(this@MediumRewardView, 0)) },
            ValueAnimator.ofFloat(*if (show) floatArrayOf(90f, 0f) else floatArrayOf(0f, 90f)).apply { addUpdateListener(ScaleRotateUpdater(this@MediumRewardView, 1)) }
        )

        duration = 400

        // Hiding waits before it starts, 500 ms for one application ID and 2000 ms for all others.
        if (!show) startDelay =
            if (BuildConfig.APPLICATION_ID == "com.synoza.fassaha") 500 else 2000
    }
}
