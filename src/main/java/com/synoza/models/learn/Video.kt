/*
 * Serializable video model carrying its word list; the parsed URL and the started flag are
 * transient, so encoding skips them and decoding rebuilds them.
 */
package com.synoza.models.learn

import kotlinx.serialization.Serializable
import com.synoza.models.learn.UrlParser

@Serializable
data class Video(
    val id: Int,
    val url: String,
    val name: String,
    val type: Int,
    val passed: Boolean,
    var learned: Boolean,
    val words: List<Word>,
) {
    /**
     * The URL is parsed only when parsedUrl is first read; later reads reuse that same UrlParser.
     */
    @kotlinx.serialization.Transient
    private val parsedUrlLazy: Lazy<UrlParser> = lazy { UrlParser(url) }
    val parsedUrl: UrlParser by parsedUrlLazy

    @kotlinx.serialization.Transient var started = false
}
