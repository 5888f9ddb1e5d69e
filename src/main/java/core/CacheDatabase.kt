/*
 * Keeps one JSON file of news in the app cache directory, and merges each new batch in front of
 * what the file already holds.
 */
package core

import com.synoza.App
import com.synoza.models.News
import java.io.File
import kotlinx.serialization.builtins.ListSerializer

/** Local cache of the news the app received, newest first, in a cache file. */
object CacheDatabase {
    fun save(news: List<News>) {
        val file = File(App.instance.cacheDir, "news.json")
        val serializer = ListSerializer(News.serializer())
        // A file that cannot be read or decoded counts as empty, so saving still succeeds.
        val old = if (file.exists()) runCatching { App.json.decodeFromString(serializer, file.readText()) }
            .getOrDefault(emptyList()) else emptyList()
        // distinctBy keeps the first item for each id, so new items win; new ids [3, 2] merged
        // with old [2, 1] give [3, 2, 1], holding the new copy of 2.
        file.writeText(App.json.encodeToString(serializer, (news + old).distinctBy { it.id }))
    }
}
