/*
 * Shows a list of large reward entries, each a row with one text view, and sets each row's margins
 * from its position in the list. Rows are created from a single layout, and binding writes the
 * item's text into that layout.
 */
package dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import recycler.BaseListAdapter
import recycler.ListPayload
import recycler.ViewHolderBase
import app.extensions.setMargins
import com.synoza.R
import com.synoza.models.LargeRewardItem

class LargeRewardAdapter(
    items: List<LargeRewardItem>
) : BaseListAdapter<LargeRewardItem>(items) {

    /**
     * Both diff checks always report a difference, so no old item is ever matched with a new one.
     */
    override fun areItemsTheSame(old: LargeRewardItem, new: LargeRewardItem): Boolean {
        return false
    }

    override fun areContentsTheSame(old: LargeRewardItem, new: LargeRewardItem): Boolean {
        return false
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_large_reward, parent, false)
        return LargeRewardViewHolder(layout)
    }

    inner class LargeRewardViewHolder(view: View) : ViewHolderBase<Any>(view) {

        override fun bind(item: Any, payload: ListPayload<*>?) {
            // Any item that is not a LargeRewardItem throws here, since the holder is typed to
            // Any.
            item as LargeRewardItem
            itemView.apply {
                // First and last items get extra spacing at the list edges
                if (adapterPosition == 0 && itemCount == 1) {
                    setMargins(0, 16, 0, 16)
                } else if (adapterPosition == 0) {
                    setMargins(0, 16, 0, 0)
                } else if (adapterPosition == itemCount - 1) {
                    setMargins(0, 8, 0, 16)
                } else {
                    setMargins(0, 8, 0, 0)
                }
                findViewById<TextView>(R.id.textContent).text = item.text
            }
        }
    }
}
