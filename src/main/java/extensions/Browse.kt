/*
 * Opens a link through the system's view intent.
 */
package extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens [url] in a browser, in a new task when [newTask]. */
fun Activity.browse(url: String, newTask: Boolean) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Throws ActivityNotFoundException when no installed app can open the link.
    startActivity(intent)
}
