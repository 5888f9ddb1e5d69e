/*
 * Stores a value as JSON in a SavedStateHandle and, through restoreState, ties a DataViewModel's
 * data to it: a saved value is emitted again and every later non-null value is saved.
 */
package state

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.synoza.App
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import viewmodel.DataViewModel

/** Keeps a view model's value in its SavedStateHandle, as JSON under [key]. */
class StateSerializer<T>(private val serializer: KSerializer<T>, private val key: String) {

    fun restore(state: SavedStateHandle): T? =
        state.get<String>(key)?.let { App.json.decodeFromString(serializer, it) }

    fun save(state: SavedStateHandle, value: T) {
        state.set(key, App.json.encodeToString(serializer, value))
    }
}

/** Shows the value saved in [state] at once, and saves every new value there. */
fun <T> DataViewModel<T>.restoreState(state: SavedStateHandle, serializer: StateSerializer<T>) {
    serializer.restore(state)?.let { viewModelScope.launch { emitData(it) } }
    // Null values are skipped, so the last non-null one stays saved.
    viewModelScope.launch { data.collect { if (it != null) serializer.save(state, it) } }
}
