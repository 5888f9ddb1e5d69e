package youtube

/** A YouTube video, by its id. */
data class YoutubeSource(val videoId: String)
