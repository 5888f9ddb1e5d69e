/*
 * Shows the items of a paged source together with a footer for its loading or error state.
 */
package pagination

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import recycler.ViewHolderBase

/**
 * The list of a PagingDataSource; [recyclerAdapter] is the list with the loading/error footer, and
 * binding the last item asks the source for the next page.
 */
abstract class PagingAdapter<T>(private val dataSource: PagingDataSource<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by submitData, never edited in place.
     */
    private var items: List<T> = emptyList()

    private val footer = PaginationLoadingAdapter(dataSource)

    /**
     * This concatenated adapter, not the paging adapter itself, is the one to set on the
     * RecyclerView.
     */
    val recyclerAdapter: RecyclerView.Adapter<*> = ConcatAdapter(this, footer)

    abstract fun areItemsTheSame(old: T, new: T): Boolean

    abstract fun areContentsTheSame(old: T, new: T): Boolean

    fun getItem(position: Int): T = items[position]

    override fun getItemCount() = items.size

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderBase<T>).bind(items[position], null)
        // Binding the last item asks for the next page; with 20 items, binding position 19 calls
        // loadNext.
        if (position == items.size - 1) dataSource.loadNext()
    }

    suspend fun submitData(pages: Pagination.Pages<T>) {
        val old = items
        val new = pages.items
        // The diff runs on a background dispatcher over the two captured lists, so large lists do
        // not block the calling thread.
        val diff = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = new.size
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = this@PagingAdapter.areItemsTheSame(old[oldItemPosition], new[newItemPosition])
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = this@PagingAdapter.areContentsTheSame(old[oldItemPosition], new[newItemPosition])
            })
        }
        // Back on the caller's dispatcher the list is swapped and the changes dispatched together,
        // so this must be called from the main thread.
        items = new
        diff.dispatchUpdatesTo(this)
        // The footer shows the state of the last page.
        footer.setState(pages.last)
    }
}

class RetryClickListener(
    private val state: PaginationState.Error,
    private val adapter: PaginationLoadingAdapter<*>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Retries with the exact error state this listener was created for.
        adapter.retry(state)
    }
}
