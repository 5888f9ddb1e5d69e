package app.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Helpers of the deck progress circles and the links that screens open. */
object CircularBarUtils {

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
