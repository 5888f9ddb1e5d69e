/*
 * Serializes the whole list to JSON and overwrites events.json in the cache directory, on the
 * calling thread.
 */
package store

import com.synoza.App
import com.synoza.models.Event
import java.io.File
import kotlinx.serialization.builtins.ListSerializer

/** The last events list the app loaded, kept in a cache file. */
object EventsStore {
    fun update(events: List<Event>) {
        File(App.instance.cacheDir, "events.json")
            .writeText(App.json.encodeToString(ListSerializer(Event.serializer()), events))
    }
}
