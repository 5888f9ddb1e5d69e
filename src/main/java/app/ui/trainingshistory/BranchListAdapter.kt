/*
 * Shows a training's branches as rows, each with a coloured level badge and a name. items is a var
 * so that the training rows can swap in another training's branches and then notify.
 */
package app.ui.trainingshistory

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.parseColorOrDefault
import com.synoza.R
import com.synoza.models.trainings.TrainingBranch
import recycler.BaseRecyclerAdapter
import recycler.GenericViewHolder

class BranchListAdapter(var items: List<TrainingBranch>) : BaseRecyclerAdapter() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BranchViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_training_history_branch, parent, false)
        )
    }

    /**
     * Items are returned untyped; the holder casts them to TrainingBranch.
     */
    override fun getItem(position: Int): Any {
        return items[position]
    }

    class BranchViewHolder(view: View) : GenericViewHolder<Any?>(view) {

        override fun bind(item: Any?) {
            item as TrainingBranch
            (itemView.findViewById<TextView>(R.id.textLevelName).background as GradientDrawable)
                .setColor(parseColorOrDefault(item.levelColor))
            itemView.findViewById<TextView>(R.id.textLevelName).text = item.levelName
            itemView.findViewById<TextView>(R.id.textName).text = item.name
        }
    }
}
