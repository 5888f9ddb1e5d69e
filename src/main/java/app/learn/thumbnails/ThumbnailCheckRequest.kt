package app.learn.thumbnails

/**
 * A video whose thumbnail is to be looked up by its page URL (made by UrlParser).
 */
class ThumbnailCheckRequest(val url: String)
