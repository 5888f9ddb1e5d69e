/*
 * Drives the circular progress views and opens links. It picks a colour between orange and green
 * from a percentage, animates a circle's value together with its label, and fades the circle's
 * colour between two percentages. Both animators are started here and are not returned, so each
 * one runs until it ends.
 */
package app.extensions

import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.TextView
import app.caldebex.CircleColorListener
import com.google.android.material.animation.ArgbEvaluatorCompat
import kotlin.math.roundToInt
import me.tankery.lib.circularseekbar.CircularSeekBar

/** Helpers of the progress circles and of the links that screens open. */
object CircularBarUtils {

    /** Opens [url] in the app that handles it (a browser); [inApp] asks to stay in the app's task. */
    fun openUrl(context: Context, url: String, inApp: Boolean) {
        // Uri.parse accepts any string; a link that no app can open ends in the catch below.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Outside the app the link opens in a new task; that flag also lets a non-activity context
        // start it.
        if (!inApp) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When no installed app can handle the link, the call returns without doing anything.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /** The circle colour of [percent] (0 to 100) learned: from orange at none to green at all. */
    fun progressColor(percent: Float): Int = ArgbEvaluatorCompat.getInstance().evaluate(
        (percent / 100f).coerceIn(0f, 1f),
        Color.parseColor("#FB8C00"),
        Color.parseColor("#43A047")
    )

    /** Moves the circle from [fromProgress] to [toProgress] percent, showing "NN%" in [textView]. */
    fun animateProgress(progressBar: CircularSeekBar, textView: TextView, fromProgress: Float, toProgress: Float) {
        // ValueAnimator's default duration and interpolator apply; each frame sets both the circle
        // and the rounded label, e.g. 42.6 shows "43%".
        ValueAnimator.ofFloat(fromProgress, toProgress).apply {
            addUpdateListener {
                val progress = it.animatedValue as Float
                progressBar.progress = progress
                textView.text = "${progress.roundToInt()}%"
            }
            start()
        }
    }

    /** Turns the circle from the colour of [fromColor] percent to that of [toColor] percent. */
    fun updateColor(progressBar: CircularSeekBar, fromColor: Float, toColor: Float) {
        // Both end colours are computed once, up front, with progressColor and handed with the
        // seek bar to CircleColorListener, which receives every animation frame.
        ValueAnimator.ofFloat(fromColor, toColor).apply {
            addUpdateListener(
                CircleColorListener(ArgbEvaluatorCompat.getInstance(), progressColor(fromColor), progressColor(toColor), progressBar)
            )
            start()
        }
    }
}
