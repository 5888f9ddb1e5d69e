/*
 * Keeps the loaded items and the states of the list's two ends in one StateFlow that only this
 * class and its subclasses write. submit replaces everything with the screen's first page.
 * loadNext then fetches one page at an offset equal to the number of items held and appends it.
 * retry clears a failed end state before loading again.
 */
package pagination

import com.synoza.api.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The pages loaded so far and the state of the page before ([Pages.first]) and after ([Pages.last]) them. */
open class Pagination<T> {

    data class Pages<T>(
        val items: List<T> = emptyList(),
        val first: PaginationState = PaginationState.Idle,
        val last: PaginationState = PaginationState.Idle,
    )

    protected val state = MutableStateFlow(Pages<T>())

    val pages: StateFlow<Pages<T>> get() = state

    /** Loads the page that failed with [error] again. */
    open fun retry(error: PaginationState.Error) {}
}

/**
 * Loads a list page by page: the first page is [submit]ted (from the screen's own load), the next
 * one is [load]ed when the list shows its last item, until a page comes back short.
 */
abstract class PagingDataSource<T>(
    private val pageSize: Int,
    private val scope: CoroutineScope,
) : Pagination<T>() {

    private var endReached = false
    private var loading: Job? = null

    /**
     * Returns up to limit items from offset; null is treated as an empty page, which ends paging.
     */
    abstract suspend fun load(offset: Int, limit: Int): List<T>?

    val pagingFlow: Flow<Pages<T>> get() = pages

    fun submit(list: List<T>) {
        loading?.cancel()
        endReached = list.size < pageSize
        state.value = Pages(list)
    }

    fun loadNext() {
        val current = state.value
        // A load in flight (Loading) or a failed one (Error) blocks new loads until it ends or
        // retry resets last to Idle.
        if (endReached || current.last != PaginationState.Idle) return
        state.value = current.copy(last = PaginationState.Loading)
        loading = scope.launch {
            state.value = try {
                val page = load(current.items.size, pageSize).orEmpty()
                // Example: with pageSize 20 and 40 items held, this calls load(40, 20); a page of
                // 7 sets endReached and leaves 47 items with both ends Idle.
                endReached = page.size < pageSize
                Pages(current.items + page)
            } catch (e: ApiException) {
                current.copy(last = PaginationState.Error(e))
            }
        }
    }

    override fun retry(error: PaginationState.Error) {
        if (state.value.last != error) return
        state.value = state.value.copy(last = PaginationState.Idle)
        loadNext()
    }
}
