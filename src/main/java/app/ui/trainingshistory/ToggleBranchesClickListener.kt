/*
 * Toggles a training row's branch list. It flips the expanded flag on the Training at the holder's
 * current position. When opening, it fills the nested list with that training's branches, and the
 * expandable container then animates open or closed.
 */
package app.ui.trainingshistory

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import com.synoza.models.trainings.Training
import net.cachapa.expandablelayout.ExpandableLayout

class ToggleBranchesClickListener(val holder: TrainingsHistoryAdapter.TrainingViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        val item =
            (holder.historyAdapter.getItem(holder.bindingAdapterPosition) as Training)
        // The state lives on the model, so TrainingsHistoryAdapter's bind can restore it when the
        // row is rebound or scrolled back into view.
        item.expanded = item.expanded.not()
        if (item.expanded) {
            // Only the first expansion of this view creates the nested adapter; one that a bind or
            // an earlier training set is given this training's branches.
            if (holder.itemView.findViewById<RecyclerView>(R.id.recyclerBranches).adapter == null) {
                holder.itemView.findViewById<RecyclerView>(R.id.recyclerBranches).adapter =
                    BranchListAdapter(item.branches)
            } else {
                (holder.itemView.findViewById<RecyclerView>(R.id.recyclerBranches).adapter as BranchListAdapter)
                    .apply { items = item.branches }.notifyDataSetChanged()
            }
            holder.itemView.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches)
                .setExpanded(true, true)
        } else {
            holder.itemView.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches).setExpanded(
                false,
                true
            )
        }
    }
}
