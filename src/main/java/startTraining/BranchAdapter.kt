/*
 * Shows training branches as a tappable list and reports the ids of the checked branches after
 * every tap. A tap flips the model's checked flag in place, setBranchChecked mirrors it on screen
 * and in selectedIds, and the callback then receives that list. The RecyclerView reference is held
 * only while attached, so the row on screen can be found and animated instead of rebound.
 */
package startTraining

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase
import views.fadeIn
import views.fadeOut
import app.extensions.parseColorOrDefault
import com.synoza.R
import com.synoza.models.trainings.TrainingsBranch

/**
 * onSelectionChanged receives the adapter's own selectedIds list, not a copy, so a listener that
 * keeps it sees later taps as well.
 */
class BranchAdapter(
    private val onSelectionChanged: (List<Int>) -> Unit
) : BaseListAdapter<TrainingsBranch>(emptyList()) {

    /**
     * Rows are matched by id, and their contents are compared with the model's own equals.
     */
    override fun areItemsTheSame(oldItem: TrainingsBranch, newItem: TrainingsBranch): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: TrainingsBranch, newItem: TrainingsBranch): Boolean {
        return oldItem == newItem
    }

    private var recyclerView: RecyclerView? = null
    /**
     * Ids of checked branches in the order they were ticked; only setBranchChecked changes it, and
     * submitting a new list does not clear it.
     */
    private val selectedIds = arrayListOf<Int>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Callers flip branch.checked first, and this method only mirrors it. A row on screen gets its
     * check icon faded in or out without a rebind, while a row off screen, or no attached
     * RecyclerView, falls back to notifyItemChanged so the next bind reads the flag.
     */
    fun setBranchChecked(position: Int, branch: TrainingsBranch) {
        recyclerView.let {
            val viewHolder = it?.findViewHolderForAdapterPosition(position)
            if (viewHolder != null) {
                if (branch.checked) {
                    viewHolder.itemView.findViewById<View>(R.id.imageCheck).fadeIn()
                } else {
                    viewHolder.itemView.findViewById<View>(R.id.imageCheck).fadeOut()
                }
            } else {
                notifyItemChanged(position)
            }
        }

        if (branch.checked) {
            selectedIds.add(branch.id)
        } else {
            selectedIds.remove(branch.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_start_training_branch, parent, false)

        val holder = BranchViewHolder(view)

        view.findViewById<View>(R.id.layoutCard).setOnClickListener {
            // The position is read at click time because holders are reused across rows; the model
            // in currentList is changed in place before the view and selectedIds are synced.
            val position = holder.bindingAdapterPosition
            val branch = currentList[position]

            branch.checked = !branch.checked

            setBranchChecked(position, branch)

            onSelectionChanged(selectedIds)
        }

        // The debug counter is hidden on every row that is created.
        view.findViewById<View>(R.id.textDebugCounter).visibility = View.GONE

        return holder
    }

    class BranchViewHolder(view: View) : ViewHolderBase<TrainingsBranch>(view) {

        /**
         * The level badge's background must be a GradientDrawable, because it is cast to tint it
         * with levelColor; the check icon is set here directly, without the fade used on taps.
         */
        override fun bind(item: TrainingsBranch, payload: ListPayload<*>?) {
            (itemView.findViewById<TextView>(R.id.textLevelName).background as GradientDrawable)
                .setColor(parseColorOrDefault(item.levelColor))
            itemView.findViewById<TextView>(R.id.textLevelName).text = item.levelName
            itemView.findViewById<TextView>(R.id.textName).text = item.name
            itemView.findViewById<View>(R.id.imageCheck).visibility = if (item.checked) View.VISIBLE else View.GONE
        }
    }

}
