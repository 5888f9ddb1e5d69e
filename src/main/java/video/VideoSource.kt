/*
 * Holds the video to play as two nullable sources.
 */
package video

import youtube.YoutubeSource

/** What VideoPlayerNewFragment plays: a file through ExoPlayer, or a YouTube video. */
data class VideoSource(val exo: Exo?, val youtube: YoutubeSource?) {

    data class Exo(val url: String)
}
