/*
 * Answers a thumbnail request by reading the video's player config through VimeoLoader.
 */
package video

import app.learn.thumbnails.ThumbnailCheckRequest
import app.learn.thumbnails.ThumbnailCheckResourceResponse
import com.synoza.models.learn.UrlParser
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import vimeo.VimeoLoader

/** Looks up the thumbnail of a video that is not on YouTube: a Vimeo video has one in its player config. */
class VideoLoader(private val vimeoLoader: VimeoLoader) {

    suspend fun load(request: ThumbnailCheckRequest): ThumbnailCheckResourceResponse? {
        // A URL that is not a Vimeo one gives null. A Vimeo video whose config can't be read, or
        // has no thumbs.base, still gives a response, with a null thumbnail.
        val vimeo = UrlParser(request.url).vimeo ?: return null
        val thumbs = (vimeoLoader.config(vimeo.id)?.get("video") as? JsonObject)?.get("thumbs") as? JsonObject
        return ThumbnailCheckResourceResponse(thumbs?.get("base")?.jsonPrimitive?.content)
    }
}
