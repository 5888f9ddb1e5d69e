/*
 * Ignores its load flag and drawable, and shows the check mark only for learned videos.
 */
package app.learn.videos

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.synoza.R
import com.synoza.models.learn.Video

class ThumbnailCheckAction(private val view: View, private val video: Video) : (Boolean, Drawable?) -> Unit {

    override fun invoke(loaded: Boolean, drawable: Drawable?) {
        // Recomputed from video.learned on every call, whatever the load outcome.
        view.findViewById<ImageView>(R.id.imageCheck).visibility = if (video.learned) View.VISIBLE else View.GONE
    }

}
