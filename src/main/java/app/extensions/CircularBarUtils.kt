package app.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import com.google.android.material.animation.ArgbEvaluatorCompat

/** Helpers of the progress circles and of the links that screens open. */
object CircularBarUtils {

    /** The circle colour of [percent] (0 to 100) learned: from orange at none to green at all. */
    fun progressColor(percent: Float): Int = ArgbEvaluatorCompat.getInstance().evaluate(
        (percent / 100f).coerceIn(0f, 1f),
        Color.parseColor("#FB8C00"),
        Color.parseColor("#43A047")
    )

    /** Opens [url] in the app that handles it (a browser); [inApp] asks to stay in the app's task. */
    fun openUrl(context: Context, url: String, inApp: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (!inApp) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
