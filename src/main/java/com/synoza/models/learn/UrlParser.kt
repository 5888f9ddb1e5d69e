/*
 * Each property is computed once in the constructor from the url it is given. preview depends on
 * youTube being present, and remoteVideo on youTube being absent.
 */
package com.synoza.models.learn

import app.learn.thumbnails.ThumbnailCheckRequest

/**
 * Reads a video URL: a YouTube link gives youTube and a preview image, a Vimeo link gives vimeo.
 * Every URL that is not YouTube gives remoteVideo, whose thumbnail has to be looked up.
 */
class UrlParser(url: String) {

    class YouTube(val videoId: String)

    class Vimeo(val id: String, val url: String)

    class Preview(val thumbnailUrl: String)

    val youTube: YouTube? = YOU_TUBE.find(url)?.let { YouTube(it.groupValues[1]) }

    val vimeo: Vimeo? = VIMEO.find(url)?.let { Vimeo(it.groupValues[1], url) }

    /**
     * Builds the image address from the 11-character id that YOU_TUBE captured.
     */
    val preview: Preview? = youTube?.let { Preview("https://img.youtube.com/vi/${it.videoId}/hqdefault.jpg") }

    /**
     * A Vimeo link also lands here, so it gets both vimeo and remoteVideo. A blank url gets
     * neither.
     */
    val remoteVideo: ThumbnailCheckRequest? = if (youTube == null && url.isNotBlank()) ThumbnailCheckRequest(url) else null

    private companion object {
        val YOU_TUBE = Regex("""(?:youtu\.be/|youtube\.com/(?:watch\?(?:.*&)?v=|embed/|shorts/|v/))([\w-]{11})""")
        val VIMEO = Regex("""vimeo\.com/(?:video/)?(\d+)""")
    }
}
