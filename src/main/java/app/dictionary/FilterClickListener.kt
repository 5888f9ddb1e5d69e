/*
 * Hands the tapped filter row's item, found by its current adapter position, to onFilterSelected.
 */
package app.dictionary

import android.view.View

class FilterClickListener(
    val adapter: FilterItemAdapter,
    val viewHolder: FilterItemAdapter.FilterItemViewHolder
): View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onFilterSelected(adapter.getItem(viewHolder.bindingAdapterPosition))
    }
}
