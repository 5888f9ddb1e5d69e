/*
 * Fetches a video's thumbnail through the adapter's video loader and shows it in the row. The
 * learned check mark is set inside the load callback, so it changes only after the image request
 * finishes.
 */
package app.learn.videos

import android.view.View
import android.widget.ImageView
import app.learn.thumbnails.ThumbnailCheckRequest
import app.learn.thumbnails.ThumbnailCheckResourceResponse
import com.synoza.R
import com.synoza.models.learn.Video
import com.synoza.views.GlideImageView

class LoadThumbnailTask(
    private val adapter: VideoListAdapter,
    private val item: ThumbnailCheckRequest,
    private val view: View,
    private val video: Video
) {
    suspend fun execute() {
        val thumbnail: ThumbnailCheckResourceResponse? = adapter.videoLoader.load(item)
        // If there is no response or no url, an empty string is passed to load.
        val thumb = thumbnail?.url ?: ""
        view.findViewById<GlideImageView>(R.id.imageThumb)
            .load(thumb) { _, _ ->
                view.findViewById<ImageView>(R.id.imageCheck).visibility = if (video.learned) View.VISIBLE else View.GONE
            }
    }
}
