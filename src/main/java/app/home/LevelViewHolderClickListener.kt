/*
 * Forwards a level card click to the adapter's onLevelClick with the item at the holder's current
 * position.
 */
package app.home

import android.view.View

internal class LevelViewHolderClickListener(
    private val adapter: LevelAdapter,
    private val holder: LevelAdapter.LevelViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onLevelClick(adapter.getItem(holder.bindingAdapterPosition))
    }
}
