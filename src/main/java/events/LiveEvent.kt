/*
 * Delivers one-shot events from a view model through a StateFlow that holds only the latest
 * action. Collectors receive only non-null actions, and handling an action clears it.
 */
package events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * One-shot event from a view model to its screen. The last event stays in [flow] until a collector
 * calls [Action.onHandled], so a screen recreated in between still receives it.
 */
class LiveEvent<T> : Flow<LiveEvent.Action<T>> {

    class Action<T>(val data: T, private val owner: LiveEvent<T>) {
        fun onHandled() {
            // The compare-and-set clears the state only while this action is still the current
            // one, so handling an older action never erases a newer event.
            owner.state.compareAndSet(this, null)
        }
    }

    private val state = MutableStateFlow<Action<T>?>(null)

    val flow: StateFlow<Action<T>?> get() = state

    fun send(data: T) {
        // StateFlow keeps only the latest value, so two sends before a collector runs deliver only
        // the second.
        state.value = Action(data, this)
    }

    override suspend fun collect(collector: FlowCollector<Action<T>>) {
        state.filterNotNull().collect(collector)
    }
}
