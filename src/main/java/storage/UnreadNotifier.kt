/*
 * A Counter is a StateFlow of an Int that starts at 0, and UnreadNotifier holds one shared
 * instance.
 */
package storage

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A count the UI can follow, such as the unread news badge. */
class Counter {
    private val state = MutableStateFlow(0)
    val count: StateFlow<Int> get() = state

    fun update(count: Int) {
        // Setting the same count again notifies no collector, because StateFlow skips equal
        // values.
        state.value = count
    }
}

/** Holds the unread news count. */
object UnreadNotifier {
    private val counter = Counter()

    fun getCounter(): Counter = counter
}
