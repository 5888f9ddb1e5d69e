/*
 * Forwards a branch row click to the adapter's onBranchClick, resolving the row's item from its
 * current adapter position.
 */
package app.home

import android.view.View
import com.synoza.ui.main.tabs.home.BranchAdapter

internal class BranchClickListener(
    private val adapter: BranchAdapter,
    private val holder: BranchAdapter.BranchViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.onBranchClick(adapter.getItem(holder.bindingAdapterPosition))
    }
}
