/*
 * Rows of item_event are diffed by event id and redrawn when equals finds the events different.
 * The click listener is attached once per holder and reads the item at click time through
 * bindingAdapterPosition, so it follows the row after moves and rebinds.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.synoza.R
import com.synoza.models.Event
import java.text.DateFormat
import java.util.Date
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase

/**
 * Event rows with the event's date and name; every second row has [backgroundColorRes]. A tap
 * hands the row's event to [clickListener].
 */
class EventAdapter(
    private val clickListener: (Event) -> Unit,
    @ColorRes private val backgroundColorRes: Int = R.color.events_background_odd,
) : BaseListAdapter<Event>(emptyList()) {

    override fun areItemsTheSame(old: Event, new: Event) = old.id == new.id

    override fun areContentsTheSame(old: Event, new: Event) = old == new

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
        val holder = EventViewHolder(view)
        view.setOnClickListener { clickListener(getItem(holder.bindingAdapterPosition)) }
        return holder
    }

    inner class EventViewHolder(view: View) : ViewHolderBase<Event>(view) {
        override fun bind(item: Event, payload: ListPayload<*>?) {
            itemView.findViewById<View>(R.id.viewDivider).isVisible = !item.hideTopDivider
            // item.date is taken as epoch milliseconds and shown in the device locale as a medium
            // date with a short time.
            itemView.findViewById<TextView>(R.id.textDate).text =
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(item.date))
            itemView.findViewById<TextView>(R.id.textName).text = item.name
            // Positions 1, 3, 5 get the colour and 0, 2, 4 none. Clearing the background matters
            // because a recycled holder may still carry the colour.
            if (bindingAdapterPosition % 2 == 1) itemView.setBackgroundResource(backgroundColorRes)
            else itemView.background = null
        }
    }
}
