/*
 * Holds items and replaces them through submit, which diffs the old and new lists on
 * Dispatchers.Default and then dispatches the result, dropping it if a later submit began
 * meanwhile. Subclasses supply item identity, content equality and optional change lists. Changed
 * items are bound with a ListPayload that carries the old item and those changes, while full binds
 * pass null.
 */
package recycler

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A list adapter over [items] whose holders are ViewHolderBase: a new list is diffed off the main
 * thread, and changed items are rebound with a ListPayload of getChangePayload's changes.
 */
abstract class BaseListAdapter<T>(initial: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<T> = initial.toMutableList()
        private set

    val currentList: List<T> get() = items

    /** Counts submitted lists, so a diff that a newer list overtook is dropped. */
    private var submitted = 0

    abstract fun areItemsTheSame(old: T, new: T): Boolean

    abstract fun areContentsTheSame(old: T, new: T): Boolean

    /**
     * An empty list means no payload, so DiffUtil gets null and the row is fully rebound.
     */
    open fun getChangePayload(old: T, new: T): List<Any> = emptyList()

    fun getItem(position: Int): T = items[position]

    override fun getItemCount() = items.size

    /**
     * Full binds go through the payload overload with no payloads, so the holder gets null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val changes = payloads.filterIsInstance<ListPayload<Any>>()
        // Several pending payloads merge into one holding the first one's oldItem and all changes
        // in order; for example, [a] and [b, c] give [a, b, c].
        val payload = changes.firstOrNull()?.let { ListPayload(it.oldItem, changes.flatMap { p -> p.changes }) }
        (holder as ViewHolderBase<T>).bind(items[position], payload)
    }

    open fun submitList(list: List<T>, scope: CoroutineScope, callback: ((List<T>) -> Unit)? = null) {
        scope.launch {
            submit(list)
            callback?.invoke(list)
        }
    }

    suspend fun submit(list: List<T>) {
        val old = items
        val number = ++submitted
        val diff = withContext(Dispatchers.Default) { DiffUtil.calculateDiff(DiffCallback(old, list)) }
        // Example: lists A and B submitted before A's diff ends get numbers 1 and 2, so A's check
        // finds 2 and returns, and only B applies.
        if (number != submitted) return
        // A copy, so later changes to the submitted list do not reach items.
        items = list.toMutableList()
        dispatchDiff(diff)
    }

    /** Hands a computed diff's updates on; by default to this adapter. */
    open fun dispatchDiff(diff: DiffUtil.DiffResult) = diff.dispatchUpdatesTo(this)

    private inner class DiffCallback(private val old: List<T>, private val new: List<T>) : DiffUtil.Callback() {
        override fun getOldListSize() = old.size

        override fun getNewListSize() = new.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            this@BaseListAdapter.areItemsTheSame(old[oldItemPosition], new[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            this@BaseListAdapter.areContentsTheSame(old[oldItemPosition], new[newItemPosition])

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val oldItem = old[oldItemPosition]
            val changes = this@BaseListAdapter.getChangePayload(oldItem, new[newItemPosition])
            return if (changes.isEmpty()) null else ListPayload(oldItem, changes)
        }
    }
}
