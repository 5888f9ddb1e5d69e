/*
 * Holds two app-wide counters and forwards events to EventsStore; lazyOf wraps a ready value, so
 * unreadCount is UnreadNotifier's single counter.
 */
package preferences

import com.synoza.models.Event
import storage.Counter
import storage.UnreadNotifier
import store.EventsStore

/** The dashboard's counters and events, kept for the rest of the app. */
object AppCache {
    val unreadCount: Lazy<Counter> = lazyOf(UnreadNotifier.getCounter())
    val newCount: Lazy<Counter> = lazyOf(Counter())

    fun updateEvents(events: List<Event>) = EventsStore.update(events)
}
