/*
 * Tracks keyed tasks through two StateFlows of maps; each change replaces the whole map, so
 * collectors see a new value. request is the usual path: it clears the key's error, marks the key
 * loading, runs the block with Dispatch's error mapping, records any ApiException and always
 * returns the key to IDLE. The block runs on the caller's dispatcher.
 */
package base

import androidx.lifecycle.viewModelScope
import app.network.Dispatch
import app.network.SynozaApi
import com.synoza.App
import com.synoza.api.ApiException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import model.LoadState

/**
 * View model with keyed tasks: each key has a load state in [actionStates] and a last error in
 * [errors] (null once cleared), which the screen's observeViewModel shows.
 */
open class ViewModel : androidx.lifecycle.ViewModel() {

    /**
     * Reads App.api on each access, so it needs App.onCreate to have run first.
     */
    val api: SynozaApi get() = App.api

    private val states = MutableStateFlow<Map<Enum<*>, LoadState>>(emptyMap())
    val actionStates: StateFlow<Map<Enum<*>, LoadState>> get() = states

    private val failures = MutableStateFlow<Map<Enum<*>, ApiException?>>(emptyMap())
    val errors: StateFlow<Map<Enum<*>, ApiException?>> get() = failures

    /** Clears the last error of [key] before a new attempt. */
    fun beginTask(key: Enum<*>) {
        // Mapping the key to null keeps it in the map, so a cleared error can be told apart from a
        // task that never ran.
        failures.value = failures.value + (key to null)
    }

    /**
     * Marks [key] as loading, and as SHOW_LOADING after [SHOW_LOADING_DELAY_MS]; the returned
     * function ends the loading.
     */
    fun startLoading(key: Enum<*>): () -> Unit {
        // LOADING is set at once. SHOW_LOADING follows only if the task is still running after 300
        // ms, so tasks shorter than that never reach it.
        states.value = states.value + (key to LoadState.LOADING)
        val show: Job = viewModelScope.launch {
            delay(SHOW_LOADING_DELAY_MS)
            states.value = states.value + (key to LoadState.SHOW_LOADING)
        }
        return {
            // Cancelling first keeps a late SHOW_LOADING from overwriting IDLE. For example, a
            // task that ends at 120 ms cancels the delay and goes straight from LOADING to IDLE.
            show.cancel()
            states.value = states.value + (key to LoadState.IDLE)
        }
    }

    fun setException(key: Enum<*>, e: ApiException) {
        failures.value = failures.value + (key to e)
    }

    /**
     * Runs [block] as the task [key]: its loading state and its failure, as the ApiException that
     * Dispatch makes of it, are published.
     */
    suspend fun request(key: Enum<*>, block: suspend () -> Unit) {
        beginTask(key)
        val stopLoading = startLoading(key)
        try {
            // This uses mapErrors, not invoke, so the block stays on the caller's dispatcher. A
            // block that needs IO wraps its own call in Dispatch, as PasswordResetRequestTask
            // does.
            Dispatch.mapErrors(block)
        } catch (e: ApiException) {
            // Only ApiException is recorded. Any other exception reaches the caller after finally
            // has ended the loading.
            setException(key, e)
        } finally {
            stopLoading()
        }
    }

    companion object {
        /**
         * Milliseconds a task stays LOADING before it is marked SHOW_LOADING.
         */
        const val SHOW_LOADING_DELAY_MS = 300L
    }
}
