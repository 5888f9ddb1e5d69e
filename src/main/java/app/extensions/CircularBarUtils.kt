package app.extensions

import android.graphics.Color
import com.google.android.material.animation.ArgbEvaluatorCompat

/** Helpers of the progress circles. */
object CircularBarUtils {

    /** The circle colour of [percent] (0 to 100) learned: from orange at none to green at all. */
    fun progressColor(percent: Float): Int = ArgbEvaluatorCompat.getInstance().evaluate(
        (percent / 100f).coerceIn(0f, 1f),
        Color.parseColor("#FB8C00"),
        Color.parseColor("#43A047")
    )
}
