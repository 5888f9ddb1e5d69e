package app.learn.thumbnails

/** The thumbnail found for a video; url is null when there is none. */
class ThumbnailCheckResourceResponse(val url: String?)
