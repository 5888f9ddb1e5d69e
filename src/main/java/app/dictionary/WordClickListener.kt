/*
 * Hands the tapped word row's item, looked up in items by its current adapter position, to
 * onItemClick.
 */
package app.dictionary

import android.view.View

class WordClickListener(
    val adapter: WordListAdapter,
    val viewHolder: WordListAdapter.WordViewHolder
): View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onItemClick(adapter.items[viewHolder.bindingAdapterPosition])
    }
}
