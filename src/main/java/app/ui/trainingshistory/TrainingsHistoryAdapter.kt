/*
 * Pages trainings into rows that show the date, word and phrase counts, the duration and an
 * expandable list of branches. onCreateViewHolder wires the expansion listener and the toggle
 * button once per view. ToggleBranchesClickListener flips a Training's expanded flag, and bind
 * restores that flag without animation, fills the nested BranchListAdapter and turns the expand
 * arrow. Rows alternate their background by position.
 */
package app.ui.trainingshistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.formatDuration
import com.synoza.R
import com.synoza.models.trainings.Training
import com.synoza.ui.training.views.TrainingCounterView
import java.text.SimpleDateFormat
import net.cachapa.expandablelayout.ExpandableLayout
import pagination.PagingAdapter
import pagination.PagingDataSource
import preferences.AppPreferences
import recycler.ListPayload
import recycler.ViewHolderBase

class TrainingsHistoryAdapter(dataSource: PagingDataSource<Any>) : PagingAdapter<Any>(dataSource) {

    /**
     * The pattern gives hours:minutes followed by day/month/year, in the locale of the app
     * language.
     */
    val dateFormat = SimpleDateFormat("HH:mm dd/MM/yyyy", AppPreferences.language.locale)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_training_history, parent, false)
        view.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches)
            .setOnExpansionUpdateListener(ExpansionUpdateListener(view))
        // The holder is built before the toggle listener, because the listener holds a reference
        // to it.
        val viewHolder = TrainingViewHolder(view)
        view.findViewById<ImageView>(R.id.buttonExpand)
            .setOnClickListener(ToggleBranchesClickListener(viewHolder))
        return viewHolder
    }

    /**
     * Rows are matched by training id, and their contents by full equality.
     */
    override fun areItemsTheSame(old: Any, new: Any): Boolean {
        return (old as Training).id == (new as Training).id
    }

    override fun areContentsTheSame(old: Any, new: Any): Boolean {
        return (old as Training) == (new as Training)
    }

    inner class TrainingViewHolder(view: View) : ViewHolderBase<Any>(view) {

        // The adapter that owns this holder, for listeners outside of it.
        val historyAdapter: TrainingsHistoryAdapter
            get() = this@TrainingsHistoryAdapter

        override fun bind(item: Any, payload: ListPayload<*>?) {
            item as Training
            // Positions 0, 2 and 4 get the even colour; positions 1, 3 and 5 get the odd one.
            if (bindingAdapterPosition % 2 == 0) {
                itemView.setBackgroundResource(R.color.trainings_background_even)
            } else {
                itemView.setBackgroundResource(R.color.trainings_background_odd)
            }
            itemView.findViewById<TextView>(R.id.textDate).text = dateFormat.format(item.date)
            itemView.findViewById<TrainingCounterView>(R.id.counterWords).setString(item.wordsCount.toString())
            itemView.findViewById<TrainingCounterView>(R.id.counterPhrases).setString(item.phrasesCount.toString())
            itemView.findViewById<TrainingCounterView>(R.id.counterDuration).setString(item.duration.formatDuration())
            // There is no animation here, so a bound row shows its state at once.
            itemView.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches).setExpanded(item.expanded, false)
            if (item.expanded) {
                // A reused view keeps the nested adapter it had, which may still hold another
                // training's branches.
                var rv = itemView.findViewById<RecyclerView>(R.id.recyclerBranches)
                var adapter = rv.adapter
                if (adapter == null) {
                    adapter = BranchListAdapter((getItem(bindingAdapterPosition) as Training).branches)
                    rv.adapter = adapter
                } else {
                    adapter as BranchListAdapter
                    adapter.notifyDataSetChanged()
                    adapter.items = item.branches
                }
                // rotationX 180 flips the arrow upside down for an open list, and 0 restores it.
                itemView.findViewById<ImageView>(R.id.buttonExpand).rotationX = 180f
            } else {
                itemView.findViewById<ImageView>(R.id.buttonExpand).rotationX = 0f
            }
        }
    }

}
