/*
 * Forwards a click to onItemClick with whatever item sits at the holder's adapter position when
 * clicked.
 */
package ui.homework_list.pending

import android.view.View

class TodoClickListener(
    private val adapter: HomeworkPendingAdapter,
    private val holder: HomeworkPendingAdapter.TodoViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick(adapter.getItem(holder.bindingAdapterPosition))
    }
}
