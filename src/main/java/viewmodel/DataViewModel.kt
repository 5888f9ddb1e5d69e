/*
 * Base for view models that load one value and publish it. loadData() starts a load in the model's
 * scope, and the result passes through mapData and emitData into the state flow. A failing load is
 * thrown again with a retry attached.
 */
package viewmodel

import androidx.lifecycle.viewModelScope
import base.ViewModel
import com.synoza.api.ApiException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer

/**
 * Loads one screen value with [loadData] and publishes it in [data]. Loading and its failure are
 * the task [DataKey.LOAD_DATA]; a failure carries a retry that loads again.
 */
abstract class DataViewModel<T>(val serializer: KSerializer<T>? = null) : ViewModel() {

    enum class DataKey { LOAD_DATA }

    /**
     * Null until the first load succeeds.
     */
    private val state = MutableStateFlow<T?>(null)
    val data: StateFlow<T?> get() = state

    /**
     * The running load, kept so that a second start is dropped while it runs.
     */
    private var loading: Job? = null

    /** [force] is true when a value is already shown and is being reloaded. */
    abstract suspend fun loadData(force: Boolean): T

    open suspend fun emitData(data: T) {
        state.value = data
    }

    /** Publishes a loaded value; a screen's model may adjust it first. */
    @Suppress("UNCHECKED_CAST")
    open suspend fun mapData(data: Any?) = emitData(data as T)

    /** Starts a load unless one is running. */
    fun loadData() {
        if (loading?.isActive == true) return
        loading = viewModelScope.launch {
            request(DataKey.LOAD_DATA) {
                try {
                    // force is true when a value has already been published.
                    mapData(loadData(state.value != null))
                } catch (e: ApiException) {
                    // The retry calls loadData() again, so a retry made while a load runs does
                    // nothing.
                    throw e.copy(retry = { loadData() })
                }
            }
        }
    }
}
