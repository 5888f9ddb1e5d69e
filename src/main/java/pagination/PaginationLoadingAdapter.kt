/*
 * Shows at most one row for the pagination state: a spinner while loading, or an error message
 * with a try-again button. getItemCount is 1 unless the state is Idle. setState turns each state
 * change into the matching insert, remove or change notification at position 0 before it stores
 * the new state. The attached RecyclerView is kept from the attach and detach callbacks, so
 * setState can wait out a layout pass and the error row can scroll the list. Each error row's
 * button gets a RetryClickListener built with that error and this adapter.
 */
package pagination

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.extensions.logWithDefaultTag
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.synoza.R
import recycler.BaseRecyclerAdapter
import recycler.GenericViewHolder
import nc.MainThread

class PaginationLoadingAdapter<T>(
    private val pagination: Pagination<T>,
) : BaseRecyclerAdapter() {

    /**
     * Non-null only while attached; when it is null, the layout wait and the scrolls are skipped.
     */
    var recyclerView: RecyclerView? = null

    /**
     * The setter is private so the state changes only through setState, which sends the
     * notification that matches the change in item count.
     */
    var state: PaginationState = PaginationState.Idle
        private set

    suspend fun setState(value: PaginationState) {
        // Changes can't be notified while the RecyclerView computes its layout, so wait for it and retry
        if (recyclerView?.isComputingLayout == true) {
            logWithDefaultTag("recyclerView.isComputingLayout")
            recyclerView?.let { MainThread.awaitLayout(it) }
            // Re-entering setState after the wait runs the layout check again before any
            // notification is sent.
            setState(value)
            return
        }
        val oldState = state

        // For example, Idle to Loading inserts row 0, Loading to Error changes it, and Error to
        // Idle removes it. Setting the same state twice sends nothing; two Error values count as
        // equal when their exceptions are equal.
        when {
            oldState == PaginationState.Idle && value != PaginationState.Idle -> {
                notifyItemInserted(0)
            }
            oldState != PaginationState.Idle && value == PaginationState.Idle -> {
                notifyItemRemoved(0)
            }
            oldState != value -> {
                notifyItemChanged(0)
            }
        }
        state = value
    }

    override fun getItemCount() = if (state != PaginationState.Idle) 1 else 0

    override fun getItem(position: Int) = state

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pagination_loading, parent, false)
        return PaginationViewHolder(layout)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Hands the failed state back to the Pagination that owns the pages.
     */
    fun retry(error: PaginationState.Error) = pagination.retry(error)

    inner class PaginationViewHolder(
        itemView: View,
    ) : GenericViewHolder<Any>(itemView) {

        override fun bind(item: Any) {
            // getItem always returns the current state, so the cast holds for this adapter's rows.
            val state = item as PaginationState

            when (state) {

                is PaginationState.Loading -> {
                    itemView.findViewById<CircularProgressIndicator>(R.id.progressIndicator)
                        .isVisible = true
                    itemView.findViewById<LinearLayout>(R.id.layoutError)
                        .isVisible = false
                }

                is PaginationState.Error -> {
                    itemView.findViewById<CircularProgressIndicator>(R.id.progressIndicator)
                        .isVisible = false
                    itemView.findViewById<LinearLayout>(R.id.layoutError)
                        .isVisible = true
                    itemView.findViewById<TextView>(R.id.textError)
                        .setText(R.string.error_exception)
                    itemView.findViewById<MaterialButton>(R.id.buttonTryAgain)
                        .setOnClickListener(RetryClickListener(state, this@PaginationLoadingAdapter))
                    // An error for the first page scrolls the list to the top. An error for the
                    // last page scrolls to the position equal to the loaded item count, so 20
                    // items scroll to position 20.
                    if (state == pagination.pages.value.first)
                        recyclerView?.scrollToPosition(0)
                    else if (state == pagination.pages.value.last)
                        recyclerView?.scrollToPosition(pagination.pages.value.items.size)

                }

                else -> Unit
            }
        }

    }
}
