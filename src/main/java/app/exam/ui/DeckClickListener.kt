/*
 * Forwards a card click to the adapter's deck callback, reading the holder's position at click
 * time because holders are rebound.
 */
package app.exam.ui

import android.view.View

class DeckClickListener(
    private val adapter: DeckListAdapter,
    private val holder: DeckListAdapter.DeckViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onDeckClick(adapter.getItem(holder.bindingAdapterPosition))
    }
}
