/*
 * Fetches a Vimeo video's player config as JSON and walks it. load picks the stream address out of
 * the config, and VideoLoader reads the thumbnail from the same config. Every missing or malformed
 * step ends in null rather than an exception.
 */
package vimeo

import com.synoza.App
import com.synoza.models.learn.UrlParser
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Reads a Vimeo video's player config from the video host: its HLS stream and its thumbnail. */
class VimeoLoader {

    class Stream(val url: String?)

    /** The stream to play, or null when the host can't be read. */
    suspend fun load(vimeo: UrlParser.Vimeo): Stream? {
        /**
         * Follows request, files, hls; a missing or non-object step gives null.
         */
        val hls = config(vimeo.id)?.child("request")?.child("files")?.child("hls") ?: return null
        /**
         * default_cdn names the entry of cdns to use: with "a", the address is read from
         * cdns.a.url.
         */
        val cdn = hls["default_cdn"]?.jsonPrimitive?.content ?: return null
        /**
         * A Stream with a null url when that entry has no address.
         */
        return Stream(hls.child("cdns")?.child(cdn)?.get("url")?.jsonPrimitive?.content)
    }

    suspend fun config(id: String): JsonObject? = withContext(Dispatchers.IO) {
        // Any failure, whether network, parsing or a non-object root, gives null.
        try {
            App.json.parseToJsonElement(URL("${baseUrl()}video/$id/config").readText()).jsonObject
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Null when the field is missing or is not an object.
     */
    private fun JsonObject.child(name: String) = get(name) as? JsonObject

    companion object {
        /** The video host's player address; the system property synoza.vimeo.url points it elsewhere. */
        fun baseUrl(): String = System.getProperty("synoza.vimeo.url") ?: "https://player.vimeo.com/"
    }
}
