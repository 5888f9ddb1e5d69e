/*
 * Reports a branch card tap to the adapter with the item and its position.
 */
package listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synoza.ui.branches.BranchesAdapter

/** A branch card tap: the item at the holder's position when tapped. */
class BranchClickListener(
    private val holder: BranchesAdapter.BranchViewHolder,
    private val adapter: BranchesAdapter
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The position is read at tap time, so an item that moved after binding is still reported
        // correctly.
        val position = holder.bindingAdapterPosition
        // NO_POSITION, while the item is being removed or laid out, ignores the tap.
        if (position != RecyclerView.NO_POSITION) adapter.onItemClick(adapter.getItem(position), position)
    }
}
