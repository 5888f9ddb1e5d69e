package leaders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase
import app.extensions.setFontResource
import com.synoza.R
import com.synoza.models.Leader
import preferences.AppPreferences
import kotlin.math.abs

class LeadersAdapter : BaseListAdapter<Leader>(emptyList()) {

    val positionIcons = listOf(
        R.drawable.ic_leader_1,
        R.drawable.ic_leader_2,
        R.drawable.ic_leader_3
    )

    val currentUserId by lazy(UserIdProvider)

    val listUpdateCallback: ListUpdateCallback = LeadersListUpdateCallback()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_leader, parent, false)
        return LeaderViewHolder(layout)
    }

    override fun areItemsTheSame(oldItem: Leader, newItem: Leader): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Leader, newItem: Leader): Boolean {
        return oldItem == newItem
    }

    /**
     * Routes diff updates through listUpdateCallback, so a move also redraws the rows it passes over.
     */
    override fun dispatchDiff(diff: DiffUtil.DiffResult) {
        diff.dispatchUpdatesTo(listUpdateCallback)
    }

    inner class LeaderViewHolder(view: View) : ViewHolderBase<Leader>(view) {
        override fun bind(item: Leader, payload: ListPayload<*>?) {
            // Rank is derived from the adapter position, not from the item, so it is only correct
            // while rows are rebound after shifts.
            val position = bindingAdapterPosition
            // Positions 0-2 show an icon from positionIcons. Others show the 1-based rank as text,
            // so position 3 shows "4".
            if (position < 3) {
                itemView.findViewById<ImageView>(R.id.imagePosition).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.textPosition).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.imagePosition)
                    .setImageResource(positionIcons[position])
            } else {
                itemView.findViewById<ImageView>(R.id.imagePosition).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.textPosition).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.textPosition).text = "${position + 1}"
            }
            // Every branch sets both font and background because holders are recycled. The current
            // user's row gets its own colour; other rows alternate by position.
            if (item.id == currentUserId) {
                itemView.setBackgroundResource(R.color.leader_item_self)
                itemView.findViewById<TextView>(R.id.textName)
                    .setFontResource(R.font.montserrat_bold)
            } else {
                itemView.findViewById<TextView>(R.id.textName)
                    .setFontResource(R.font.montserrat_regular)
                if (position % 2 == 0) itemView.setBackgroundResource(R.color.leaders_background_even)
                else itemView.setBackgroundResource(R.color.leaders_background_odd)
            }
            itemView.findViewById<TextView>(R.id.textName).text = item.name
            itemView.findViewById<TextView>(R.id.textTime).text = with(itemView.context) {
                // Hours of 24 or more are split into days and remaining hours, so 50 hours gives 2
                // and 2.
                if (item.hours / 24 > 0)
                    getString(
                        R.string.leaders_column_spend_time_days,
                        item.hours / 24,
                        item.hours % 24
                    )
                else
                    getString(R.string.leaders_column_spend_time, item.hours)
            }
            itemView.findViewById<TextView>(R.id.textPoints).text = item.points.toString()
        }
    }

    // Besides the move itself, every row between the two positions is redrawn
    private inner class LeadersListUpdateCallback : ListUpdateCallback {

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }

        /**
         * A move shifts the rank of every row in between, so the whole range is rebound. For
         * example, moving 2 to 5 gives start 2 and count 4, covering rows 2..5.
         */
        override fun onMoved(from: Int, to: Int) {
            notifyItemMoved(from, to)
            val start = if (to < from) to else from
            notifyItemRangeChanged(start, abs(from - to) + 1, null)
        }

        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            notifyItemRangeChanged(position, count, payload)
        }
    }

    object UserIdProvider : () -> Int {
        override fun invoke(): Int = AppPreferences.userId()
    }
}
